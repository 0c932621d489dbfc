package media.dash;

import kotlin.collections.MapsKt;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Результат разбора лицензионной информации.
 */
public final class ParsedLicenseInfo {

    public final String kid;

    public final String key;

    /** URL лицензионного сервера. */
    public final String licenseUrl;

    /** Дополнительные заголовки для лицензионных запросов. */
    public final Map<String, String> extraHeaders;

    /** Каждый установленный бит defaultsMask заменяет соответствующий параметр значением по умолчанию. */
    public ParsedLicenseInfo(String kid, String key, String licenseUrl, Map extraHeaders, int defaultsMask) {
        // Bit 1 clears kid, bit 2 key, bit 4 licenseUrl and bit 8 replaces extraHeaders with
        // MapsKt.emptyMap(). For example, a mask of 5 nulls kid and licenseUrl but keeps key and
        // the given headers.
        if ((defaultsMask & 1) != 0) {
            kid = null;
        }
        if ((defaultsMask & 2) != 0) {
            key = null;
        }
        if ((defaultsMask & 4) != 0) {
            licenseUrl = null;
        }
        if ((defaultsMask & 8) != 0) {
            // Only this bit replaces the header map, so without it extraHeaders holds whatever map
            // was passed in, including null.
            extraHeaders = MapsKt.emptyMap();
        }
        this.kid = kid;
        this.key = key;
        this.licenseUrl = licenseUrl;
        this.extraHeaders = extraHeaders;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ParsedLicenseInfo)) {
            return false;
        }
        ParsedLicenseInfo that = (ParsedLicenseInfo) other;
        // Fields are compared in declaration order, and the first mismatch ends the check.
        if (!Intrinsics.areEqual(this.kid, that.kid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.key, that.key)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.licenseUrl, that.licenseUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.extraHeaders, that.extraHeaders);
    }

    @Override
    public int hashCode() {
        int result = (this.kid == null ? 0 : this.kid.hashCode()) * 31;
        result = (result + (this.key == null ? 0 : this.key.hashCode())) * 31;
        result = (result + (this.licenseUrl != null ? this.licenseUrl.hashCode() : 0)) * 31;
        // extraHeaders is dereferenced without a null check, so a null map passed with bit 8 clear
        // makes hashCode throw.
        return this.extraHeaders.hashCode() + result;
    }

    @Override
    public String toString() {
        // The key value is printed in plain text, so any logged instance exposes it.
        return "ParsedLicenseInfo(kid=" + this.kid + ", key=" + this.key + ", licenseUrl=" + this.licenseUrl + ", extraHeaders=" + this.extraHeaders + ")";
    }
}
