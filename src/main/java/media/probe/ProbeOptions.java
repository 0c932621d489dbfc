package media.probe;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Options configuration for media probing.
 * 
 * @param url The media content URL
 * @param headers Request headers
 * @param drmScheme Target DRM scheme
 * @param drmLicenseUrl Optional DRM license server URL
 * @param timeoutMs Timeout for probing in milliseconds
 */
public final class ProbeOptions {
    public final String url;
    public final Map<String, String> headers;
    public final DrmScheme drmScheme;
    public final String drmLicenseUrl;
    public final long timeoutMs;
    public final boolean disableVideoTracks;

    /**
     * The headers map is kept as given, not copied, so later changes to it show up in equals and
     * hashCode. disableVideoTracks is always true from this constructor.
     */
    public ProbeOptions(String url, LinkedHashMap<String, String> headers, DrmScheme drmScheme, String drmLicenseUrl,
            long timeoutMs) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(drmScheme, "drmScheme");

        this.url = url;
        this.headers = headers;
        this.drmScheme = drmScheme;
        this.drmLicenseUrl = drmLicenseUrl;
        this.timeoutMs = timeoutMs;
        disableVideoTracks = true;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ProbeOptions) {
            ProbeOptions that = (ProbeOptions) other;
            return Intrinsics.areEqual(url, that.url) &&
                    Intrinsics.areEqual(headers, that.headers) &&
                    drmScheme == that.drmScheme &&
                    Intrinsics.areEqual(drmLicenseUrl, that.drmLicenseUrl) &&
                    timeoutMs == that.timeoutMs &&
                    disableVideoTracks == that.disableVideoTracks;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are hashed in the same order equals compares them. headers is dereferenced here,
        // so hashing needs a non-null map.
        int result = url.hashCode();
        result = 31 * result + headers.hashCode();
        result = 31 * result + drmScheme.hashCode();
        result = 31 * result + (drmLicenseUrl == null ? 0 : drmLicenseUrl.hashCode());
        result = 31 * result; // clearKeyHex is always null
        result = 31 * result + Long.hashCode(timeoutMs);
        result = 31 * result + Boolean.hashCode(disableVideoTracks);
        return result;
    }

    @Override
    public final String toString() {
        // clearKeyHex is printed as a constant null so the text keeps the same field layout as the
        // hash.
        return "ProbeOptions(url=" + url + ", headers=" + headers + ", drmScheme=" + drmScheme + ", drmLicenseUrl="
                + drmLicenseUrl + ", clearKeyHex=" + ((String) null) + ", timeoutMs=" + timeoutMs
                + ", disableVideoTracks=" + disableVideoTracks + ")";
    }
}
