/*
 * Answers media3 key requests by returning the channel config's key pairs as a ClearKey JWK-set
 * JSON built locally, so no license server is contacted. Provisioning requests get an empty
 * response and only a warning log.
 */
package app.drm;

import android.util.Log;

import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.MediaDrmCallback;

import java.io.IOException;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class ClearKeyLicenseCallback implements MediaDrmCallback {

    public final ChannelDrmConfig config;

    public ClearKeyLicenseCallback(ChannelDrmConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    @Override // androidx.media3.exoplayer.drm.MediaDrmCallback
    public final byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest keyRequest) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(keyRequest, "request");

        try {
            // The request's contents are not read, so every key request gets the same bytes, and a
            // config with no key pairs yields an empty keys array.
            return this.config.toJsonBytes();
        } catch (Exception e) {
            Log.e("SecureDrmManager", "Failed to generate W3C ClearKey JWK response", e);
            // Any failure is rethrown unchecked with its cause, because this override declares no
            // checked exceptions.
            throw new IllegalStateException("ClearKey key resolution failed: " + e.getMessage(), e);
        }
    }

    @Override // androidx.media3.exoplayer.drm.MediaDrmCallback
    public final byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest provisionRequest) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(provisionRequest, "request");
        Log.w("SecureDrmManager", "Provisioning requested for ClearKey (not required)");
        return new byte[0];
    }
}
