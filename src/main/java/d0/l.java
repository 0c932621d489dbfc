package d0;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/** core's ResourcesCompat.ColorStateListCacheEntry: the list, its configuration and its theme's hash (0 without one). */
public final class l {
    public final ColorStateList a;
    public final Configuration b;
    public final int c;

    public l(ColorStateList a, Configuration b, Resources.Theme theme) {
        this.a = a;
        this.b = b;
        this.c = theme == null ? 0 : theme.hashCode();
    }
}
