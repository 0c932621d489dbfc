/*
 * Immutable value holding one DRM descriptor: its scheme URI, the normalised DrmType, and an
 * optional default KID, PSSH payload and license URL. Equality, hashing and text output all cover
 * the same five fields.
 */
package media.dash;

import kotlin.jvm.internal.Intrinsics;

/**
 * Один DRM-источник из <ContentProtection> DASH-тега.
 */
public final class DrmSchemeInfo {

    /**
     * Scheme URI as given. equals accepts null here, but hashCode dereferences it, so an instance
     * that is hashed needs it non-null, and drmType non-null as well.
     */
    public final String schemeIdUri;

    /** Normalised DRM type */
    public final DrmType drmType;

    /** Default KID, or null. */
    public final String defaultKid;

    /** Base64-encoded PSSH box data, or null. */
    public final String psshBase64;

    /** License server URL, or null. */
    public final String licenseUrl;

    public DrmSchemeInfo(String schemeIdUri, DrmType drmType, String defaultKid, String psshBase64, String licenseUrl) {
        this.schemeIdUri = schemeIdUri;
        this.drmType = drmType;
        this.defaultKid = defaultKid;
        this.psshBase64 = psshBase64;
        this.licenseUrl = licenseUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DrmSchemeInfo)) {
            return false;
        }
        DrmSchemeInfo that = (DrmSchemeInfo) other;
        if (!Intrinsics.areEqual(this.schemeIdUri, that.schemeIdUri)) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough for drmType.
        if (this.drmType != that.drmType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.defaultKid, that.defaultKid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.psshBase64, that.psshBase64)) {
            return false;
        }
        return Intrinsics.areEqual(this.licenseUrl, that.licenseUrl);
    }

    @Override
    public int hashCode() {
        // Fields fold in declaration order as (result + h) * 31, with the last one added without a
        // final multiply. Nullable fields contribute 0, so two objects equal under equals always
        // hash the same.
        int result = this.schemeIdUri.hashCode() * 31;
        result = (this.drmType.hashCode() + result) * 31;
        result = (result + (this.defaultKid == null ? 0 : this.defaultKid.hashCode())) * 31;
        result = (result + (this.psshBase64 == null ? 0 : this.psshBase64.hashCode())) * 31;
        return result + (this.licenseUrl != null ? this.licenseUrl.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DrmSchemeInfo(schemeIdUri=" + this.schemeIdUri + ", drmType=" + this.drmType + ", defaultKid=" + this.defaultKid + ", psshBase64=" + this.psshBase64 + ", licenseUrl=" + this.licenseUrl + ")";
    }
}
