package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.melsano.app.R;

import o.a0_2;

import q0.b_2;

public final class MaterialThemeCheckBox extends a0_2 {
    /**
     * Rows are matched in order, first match wins; each row pairs by index with the colors built
     * in getMaterialThemeColorsTintList.
     */
    public static final int[][] CHECKED_STATES = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked},
    };

    public boolean useMaterialThemeColors;

    public MaterialThemeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the theme tint on attach only when the flag is set and no tint is currently
        // present, so an existing tint is kept.
        if (useMaterialThemeColors && b_2.a(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean use) {
        useMaterialThemeColors = use;
        if (use) {
            b_2.c(this, getMaterialThemeColorsTintList());
        } else {
            b_2.c(this, null);
        }
    }

    public ColorStateList materialTintList;

    /**
     * Built lazily and cached, so theme colors are resolved once per view; later theme changes are
     * not picked up.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int[] colors = new int[4];
            int colorPrimary = a.a_2.q(R.attr.colorControlActivated, this);
            int colorOnSurface = a.a_2.q(R.attr.colorOnSurface, this);
            int colorSurface = a.a_2.q(R.attr.colorSurface, this);

            // Index 0 is enabled and checked: the activated color at full opacity over the surface
            // color.
            colors[0] = a.a_2.B(1.0f, colorSurface, colorPrimary);
            // Index 1 is enabled and unchecked: on-surface at 54% blended over surface.
            colors[1] = a.a_2.B(0.54f, colorSurface, colorOnSurface);
            // Indexes 2 and 3 are the disabled states, both using on-surface at 38% over surface
            // whether checked or not.
            colors[2] = a.a_2.B(0.38f, colorSurface, colorOnSurface);
            colors[3] = a.a_2.B(0.38f, colorSurface, colorOnSurface);
            materialTintList = new ColorStateList(CHECKED_STATES, colors);
        }
        return materialTintList;
    }
}
