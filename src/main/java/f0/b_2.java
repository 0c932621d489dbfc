package f0;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** core's DrawableCompat: g tints with a colour, h with a colour state list, i sets the tint mode. */
public final class b_2 {
    public static void g(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }

    public static void h(Drawable drawable, ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    public static void i(Drawable drawable, PorterDuff.Mode mode) {
        DrawableCompat.setTintMode(drawable, mode);
    }
}
