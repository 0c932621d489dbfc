package app.player;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;

import app.drm.ChannelDrmConfig;
import app.drm.ClearKeyLicenseCallback;
import app.drm.SecureDrmProvider;

import java.util.Map;

/**
 * Gives each media item the DRM session manager its DRM configuration asks for. ClearKey keys are
 * served locally from the channel's key pairs (no license server); Widevine and PlayReady fetch the
 * license over HTTP with the channel's data source, so the channel headers go along too.
 */
public final class DrmProvider implements DrmSessionManagerProvider {
    public final PlayerManager manager;
    public final DataSource.Factory dataSourceFactory;

    public DrmProvider(PlayerManager manager, DataSource.Factory dataSourceFactory) {
        this.manager = manager;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public final DrmSessionManager get(MediaItem mediaItem) {
        MediaItem.LocalConfiguration local = mediaItem.localConfiguration;
        MediaItem.DrmConfiguration drm = local != null ? local.drmConfiguration : null;
        if (drm == null) {
            // Items without a DRM configuration get a manager that rejects protected content.
            return DrmSessionManager.DRM_UNSUPPORTED;
        }
        // The DRM settings PlayerManager.prepareSource chose for the item being prepared.
        ChannelDrmConfig info = this.manager.drmInfo;
        // Without a chosen config, DEFAULT is used, so the providers below never get null.
        ChannelDrmConfig config = info != null ? info : ChannelDrmConfig.DEFAULT;
        if (C.CLEARKEY_UUID.equals(drm.scheme)) {
            // ClearKey ignores the item's licence URI and headers. ClearKeyLicenseCallback answers
            // key requests from the config.
            return new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, new SecureDrmProvider(config))
                    .setMultiSession(drm.multiSession)
                    .build(new ClearKeyLicenseCallback(config));
        }
        String licenseUri = drm.licenseUri != null ? drm.licenseUri.toString() : null;
        // forceDefaultLicenseUri decides whether licenseUri overrides a URL carried in the key
        // request itself. With a null licenseUri, only that request URL can be used.
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(licenseUri, drm.forceDefaultLicenseUri, this.dataSourceFactory);
        // The item's licence headers are added to every key request, on top of the headers the
        // data source sends.
        for (Map.Entry<String, String> header : drm.licenseRequestHeaders.entrySet()) {
            callback.setKeyRequestProperty(header.getKey(), header.getValue());
        }
        return new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(drm.scheme, new SecureDrmProvider(config))
                .setMultiSession(drm.multiSession)
                .build(callback);
    }
}
