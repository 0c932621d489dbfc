package app.drm;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import media.probe.DrmScheme;
import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * DRM settings of a channel: scheme, license URL, request headers and the ClearKey key pairs
 * that are served locally as a W3C ClearKey JWK set.
 */
public final class ChannelDrmConfig {
    /**
     * DEFAULT passes mask 63, so every field with a default takes it: scheme NONE, no license URL,
     * empty headers and empty key pairs.
     */
    public static final ChannelDrmConfig DEFAULT = new ChannelDrmConfig(null, null, null, null, 63);
    public final DrmScheme scheme;
    public final String licenseUrl;
    public final Map requestHeaders;
    public final Map keyPairs;
    public final boolean multiSession;
    public final boolean forceL3;

    // Bits of defaultsMask pick the defaults: 1 = scheme, 2 = license URL, 4 = request headers, 8 = key pairs
    public ChannelDrmConfig(DrmScheme scheme, String licenseUrl, Map requestHeaders, LinkedHashMap keyPairs, int defaultsMask) {
        DrmScheme resolvedScheme = 1 == (defaultsMask & 1) ? DrmScheme.NONE : scheme;
        Map emptyMap = MapsKt.emptyMap();
        Intrinsics.checkNotNullParameter(resolvedScheme, "scheme");
        String resolvedUrl = 2 == (defaultsMask & 2) ? null : licenseUrl;
        Map resolvedHeaders = 4 == (defaultsMask & 4) ? emptyMap : requestHeaders;
        Map resolvedKeyPairs = 8 == (defaultsMask & 8) ? emptyMap : keyPairs;
        this.scheme = resolvedScheme;
        this.licenseUrl = resolvedUrl;
        this.requestHeaders = resolvedHeaders;
        this.keyPairs = resolvedKeyPairs;
        // Both flags are true for every instance, and no constructor argument changes them.
        // Equality and hashing still include them.
        this.multiSession = true;
        this.forceL3 = true;
    }

    // Whether the scheme has what it needs to get keys: local key pairs or a non-blank license URL
    public final boolean hasKeySource() {
        // Ordinal 0 never has a key source, ordinal 1 needs key pairs, and ordinals 2 and 3 need a
        // license URL. Any ordinal added to StreamSpec throws NoWhenBranchMatchedException until it is
        // handled here.
        int ordinal = this.scheme.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2 && ordinal != 3) {
                    throw new NoWhenBranchMatchedException();
                }
                String url = this.licenseUrl;
                return url != null && !StringsKt.isBlank(url);
            }
            return !this.keyPairs.isEmpty();
        }
        return false;
    }

    /**
     * Builds a ClearKey JWK set from keyPairs, where the map key is the kid and the value is k,
     * both hex. With one pair the output is
     * {"keys":[{"kty":"oct","k":..,"kid":..}],"type":"temporary"}.
     */
    public final byte[] toJsonBytes() {
        Intrinsics.checkNotNullParameter(this.keyPairs, "keyPairs");
        String json;
        // An empty map gives an empty keys array. A map whose pairs all fail conversion gives the
        // same array.
        if (this.keyPairs.isEmpty()) {
            json = "{\"keys\":[],\"type\":\"temporary\"}";
        } else {
            StringBuilder sb = new StringBuilder("{\"keys\":[");
            boolean first = true;
            for (Map.Entry entry : (Set<Map.Entry>) this.keyPairs.entrySet()) {
                String keyId = (String) entry.getKey();
                String key = (String) entry.getValue();
                String kidBase64 = DrmKeyParser.hexToBase64(keyId);
                String keyBase64 = DrmKeyParser.hexToBase64(key);
                // A pair is skipped when either hex string converts to an empty string.
                if (!kidBase64.isEmpty()) {
                    if (!keyBase64.isEmpty()) {
                        // first stays true until the first pair is written, so commas fall only
                        // between written entries, even when earlier pairs were skipped.
                        if (!first) {
                            sb.append(",");
                        }
                        sb.append("{\"kty\":\"oct\",\"k\":\"").append(keyBase64).append("\",\"kid\":\"").append(kidBase64);
                        sb.append("\"}");
                        first = false;
                    }
                }
            }
            sb.append("],\"type\":\"temporary\"}");
            json = sb.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
        }
        // The bytes are always UTF-8 JSON.
        Charset charset = StandardCharsets.UTF_8;
        Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
        byte[] bytes = json.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return bytes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChannelDrmConfig)) return false;
        ChannelDrmConfig that = (ChannelDrmConfig) other;
        return this.scheme == that.scheme &&
               Intrinsics.areEqual(this.licenseUrl, that.licenseUrl) &&
               Intrinsics.areEqual(this.requestHeaders, that.requestHeaders) &&
               Intrinsics.areEqual(this.keyPairs, that.keyPairs) &&
               this.multiSession == that.multiSession &&
               this.forceL3 == that.forceL3;
    }

    @Override
    public final int hashCode() {
        // licenseUrl is the only nullable field, and it hashes to 0 when null, in line with
        // equals.
        return (((((((((this.scheme.hashCode() * 31) + (this.licenseUrl == null ? 0 : this.licenseUrl.hashCode())) * 31) + this.requestHeaders.hashCode()) * 31) + this.keyPairs.hashCode()) * 31) + Boolean.hashCode(this.multiSession)) * 31) + Boolean.hashCode(this.forceL3);
    }

    @Override
    public final String toString() {
        return "ChannelDrmConfig(scheme=" + this.scheme + ", licenseUrl=" + this.licenseUrl + ", requestHeaders=" + this.requestHeaders + ", keyPairs=" + this.keyPairs + ", multiSession=" + this.multiSession + ", forceL3=" + this.forceL3 + ")";
    }
}
