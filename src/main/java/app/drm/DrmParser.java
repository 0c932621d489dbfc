package app.drm;

import kotlin.text.StringsKt;

/** The DRM options of a stream (after a '|' in its URL, or from its playlist), turned into a ChannelDrmConfig. */
public final class DrmParser {
    private DrmParser() {
    }

    /** A license server URL: Widevine with that URL; a blank one gives no DRM. */
    public static ChannelDrmConfig forWidevine(String licenseUrl) {
        return DrmKeyParser.widevineFromLicenseUrl(licenseUrl);
    }

    /**
     * The DRM that a stream's options give: its type, key and licence URL, each empty when not given (the
     * options after a '|' in an address, or a playlist channel's DRM fields).
     */
    public static ChannelDrmConfig fromOptions(String drmType, String drmKey, String licenseUrl) {
        // An inline key wins over a licence URL. Without a key, an http(s) licence URL is
        // treated as Widevine and anything else is parsed as ClearKey, falling back to no DRM
        // when the parse gives nothing usable.
        if (drmKey.length() > 0) {
            // The type match ignores case and may sit anywhere in the type, so
            // "com.widevine.alpha" matches. With a Widevine type, the key field is passed on as
            // the licence URL.
            if (StringsKt.contains(drmType, "widevine", true)) {
                return forWidevine(drmKey);
            }
            return forClearKey(drmKey);
        } else if (licenseUrl.length() > 0) {
            if (StringsKt.startsWith(licenseUrl, "http://", true) || StringsKt.startsWith(licenseUrl, "https://", true)) {
                return forWidevine(licenseUrl);
            }
            ChannelDrmConfig clearKey = forClearKey(licenseUrl);
            return clearKey.hasKeySource() ? clearKey : ChannelDrmConfig.DEFAULT;
        }
        return ChannelDrmConfig.DEFAULT;
    }

    /** "keyId:key" pairs: ClearKey served locally; no usable pair gives no DRM. */
    public static ChannelDrmConfig forClearKey(String keyPairs) {
        return DrmKeyParser.parseClearKeyLicense(keyPairs);
    }
}
