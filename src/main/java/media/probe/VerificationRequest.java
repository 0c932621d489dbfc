/*
 * Describes a request to verify one stream URL, in which only the URL comes from the caller.
 * Headers, DRM scheme, extra properties, the tier-3 switch and the three per-tier timeouts are
 * fixed at construction. equals and hashCode compare these values. toString also prints a license
 * URL and a clear-key value, which are always null.
 */
package media.probe;

import java.util.Objects;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class VerificationRequest {
    public final String url;
    /**
     * Fixed at construction, so it is identical in every instance and never changes equality
     * between requests.
     */
    public final String channelName = "";
    public final Map<String, String> headers;
    public final DrmScheme drmScheme;
    public final Map<String, String> kodiProps;
    public final boolean checkTier3;
    public final long timeoutTier1Ms;
    public final long timeoutTier2Ms;
    public final long timeoutTier3Ms;

    public VerificationRequest(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        // One empty map instance serves as both headers and kodiProps. It is Kotlin's read-only
        // empty map, so it cannot be filled in afterwards.
        Map emptyMap = MapsKt.emptyMap();
        this.headers = emptyMap;
        this.drmScheme = DrmScheme.NONE;
        this.kodiProps = emptyMap;
        this.checkTier3 = true;
        // Per-tier time budgets in milliseconds, growing from 100 to 1500 to 2000.
        this.timeoutTier1Ms = 100L;
        this.timeoutTier2Ms = 1500L;
        this.timeoutTier3Ms = 2000L;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VerificationRequest)) {
            return false;
        }
        VerificationRequest verificationRequest = (VerificationRequest) obj;
        // All nine fields take part in equality, with drmScheme compared by reference. In practice
        // only url can differ between two requests.
        return Intrinsics.areEqual(this.url, verificationRequest.url) && Intrinsics.areEqual(this.channelName, verificationRequest.channelName) && Intrinsics.areEqual(this.headers, verificationRequest.headers) && this.drmScheme == verificationRequest.drmScheme && Intrinsics.areEqual(this.kodiProps, verificationRequest.kodiProps) && this.checkTier3 == verificationRequest.checkTier3 && this.timeoutTier1Ms == verificationRequest.timeoutTier1Ms && this.timeoutTier2Ms == verificationRequest.timeoutTier2Ms && this.timeoutTier3Ms == verificationRequest.timeoutTier3Ms;
    }

    @Override
    public final int hashCode() {
        // Objects.hashCode tolerates null, but channelName is never null here, so this is its
        // plain hash.
        int result = (this.url.hashCode() * 31 + Objects.hashCode(this.channelName)) * 31;
        result = (this.headers.hashCode() + result) * 31;
        // drmLicenseUrl and clearKeyHex are always null and add nothing, hence 31 * 31 * 31
        result = (this.drmScheme.hashCode() + result) * 29791;
        result = (this.kodiProps.hashCode() + result) * 31;
        result = (Boolean.hashCode(this.checkTier3) + result) * 31;
        result = (Long.hashCode(this.timeoutTier1Ms) + result) * 31;
        result = (Long.hashCode(this.timeoutTier2Ms) + result) * 31;
        // The last field is added without a final multiply by 31, the same pattern as in the
        // report's hash.
        return Long.hashCode(this.timeoutTier3Ms) + result;
    }

    @Override
    public final String toString() {
        Map headers = this.headers;
        DrmScheme drmScheme = this.drmScheme;
        StringBuilder builder = new StringBuilder("VerificationRequest(url=").append(this.url).append(", channelName=").append(this.channelName).append(", headers=");
        builder.append(headers);
        builder.append(", drmScheme=");
        builder.append(drmScheme);
        builder.append(", drmLicenseUrl=");
        // Appending a null String writes the four characters "null", so the text always shows both
        // DRM entries.
        builder.append((String) null);
        builder.append(", clearKeyHex=");
        builder.append((String) null);
        builder.append(", kodiProps=");
        builder.append(this.kodiProps);
        builder.append(", checkTier3=");
        builder.append(this.checkTier3);
        builder.append(", timeoutTier1Ms=");
        builder.append(this.timeoutTier1Ms);
        builder.append(", timeoutTier2Ms=");
        builder.append(this.timeoutTier2Ms);
        builder.append(", timeoutTier3Ms=");
        builder.append(this.timeoutTier3Ms);
        builder.append(")");
        return builder.toString();
    }
}
