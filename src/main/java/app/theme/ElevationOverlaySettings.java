package app.theme;

import android.content.Context;

import a.a_2;

import com.melsano.app.R;

public final class ElevationOverlaySettings {
    /**
     * The double rounds to 5, so this constant is the int 5.
     */
    public static final int DEFAULT_ELEVATION = ((int) Math.round(5.1000000000000005d));
    public final boolean elevationOverlayEnabled;
    public final int overlayColor;
    public final float displayDensity;
    public final int accentColor;
    public final int surfaceColor;

    public ElevationOverlaySettings(Context context) {
        // Each attribute read falls back to false or colour 0 when the theme does not define it.
        this.elevationOverlayEnabled = a_2.M(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = a_2.r(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = a_2.r(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = a_2.r(context, R.attr.colorSurface, 0);
        // Density converts dp to pixels, for example 4dp becomes 12px at density 3.0.
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }
}
