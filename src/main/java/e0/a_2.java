package e0;

import androidx.core.graphics.ColorUtils;

/** core's ColorUtils: b composites a colour over another, d sets the alpha, a is the XYZ buffer. */
public final class a_2 {
    public static final ThreadLocal<double[]> a = new ThreadLocal<>();

    public static int b(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int d(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
