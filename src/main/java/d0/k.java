package d0;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/** core's ResourcesCompat.Api23Impl: b is the platform's themed colour state list. */
public final class k {
    public static ColorStateList b(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
