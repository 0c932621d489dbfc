package com.google.android.material.elevation;

/** material's ElevationOverlayProvider: elevationOverlayEnabled tells whether the theme enables elevation overlays. */
public final class ElevationOverlayProvider {
    /**
     * Fixed at construction; a theme change needs a new provider.
     */
    public final boolean elevationOverlayEnabled;

    public ElevationOverlayProvider(boolean elevationOverlayEnabled) {
        this.elevationOverlayEnabled = elevationOverlayEnabled;
    }
}
