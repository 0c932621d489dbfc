package com.google.android.material.resources;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

/**
 * material's TypefaceUtils.maybeCopyWithFontWeightAdjustment, which app.text.TextAppearance applies to
 * its typeface.
 */
public final class TypefaceUtils {

    private TypefaceUtils() {
    }

    /**
     * From API 31 a typeface with the configuration's weight adjustment added (kept within
     * 1..1000), otherwise null when there is nothing to adjust.
     */
    public static Typeface maybeCopyWithFontWeightAdjustment(Configuration configuration, Typeface typeface) {
        // Before API 31, or with an undefined or zero adjustment, null means keep the typeface.
        if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && configuration.fontWeightAdjustment != 0) {
            // For example, 400 plus 300 gives 700, while 900 plus 300 is clamped to 1000.
            int weight = Math.min(Math.max(typeface.getWeight() + configuration.fontWeightAdjustment, 1), 1000);
            return Typeface.create(typeface, weight, typeface.isItalic());
        }
        return null;
    }
}
