package app.drm;

import android.util.Log;

import androidx.media3.common.C;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

/**
 * Media DRM provider that switches Widevine to the L3 security level when the channel
 * config asks for it; other schemes get the framework DRM unchanged.
 */
public final class SecureDrmProvider implements ExoMediaDrm.Provider {
    public final ChannelDrmConfig config;

    public SecureDrmProvider(ChannelDrmConfig config) {
        this.config = config;
    }

    @Override
    public final ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        Intrinsics.checkNotNullParameter(this.config, "$config");
        Intrinsics.checkNotNullParameter(uuid, "requestedUuid");

        ExoMediaDrm mediaDrm = newFrameworkDrm(uuid);
        Intrinsics.checkNotNullExpressionValue(mediaDrm, "newInstance(...)");

        // forceL3 is always true in ChannelDrmConfig, so every Widevine instance gets the L3
        // request. A failure is only logged, and the instance is returned at its own level, so DRM
        // setup does not abort.
        if (uuid.equals(C.WIDEVINE_UUID) && this.config.forceL3) {
            try {
                mediaDrm.setPropertyString("securityLevel", "L3");
                Log.i("SecureDrmManager", "Applied Widevine L3 software fallback successfully");
            } catch (Exception e) {
                Log.w("SecureDrmManager", "Could not set Widevine securityLevel to L3: " + e.getMessage());
            }
        }
        return mediaDrm;
    }

    // Like media3's FrameworkMediaDrm.DEFAULT_PROVIDER: a scheme the device lacks gets a DRM that
    // opens no sessions, so playback fails with a DRM error instead of crashing the provider.
    private static ExoMediaDrm newFrameworkDrm(UUID uuid) {
        try {
            return FrameworkMediaDrm.newInstance(uuid);
        } catch (androidx.media3.exoplayer.drm.UnsupportedDrmException e) {
            Log.w("SecureDrmManager", "DRM scheme not supported: " + uuid);
            return new androidx.media3.exoplayer.drm.DummyExoMediaDrm();
        }
    }
}
