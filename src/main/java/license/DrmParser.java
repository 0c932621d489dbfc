package license;

import app.drawable.shape.EdgeTreatment;
import app.drm.ChannelDrmConfig;

/** The DRM options PlayerManager reads after a '|' in a stream URL, turned into a ChannelDrmConfig. */
public final class DrmParser {
    private DrmParser() {
    }

    /** A license server URL: Widevine with that URL; a blank one gives no DRM. */
    public static ChannelDrmConfig forWidevine(String licenseUrl) {
        return EdgeTreatment.widevineFromLicenseUrl(licenseUrl);
    }

    /** "keyId:key" pairs: ClearKey served locally; no usable pair gives no DRM. */
    public static ChannelDrmConfig forClearKey(String keyPairs) {
        return EdgeTreatment.parseClearKeyLicense(keyPairs);
    }
}
