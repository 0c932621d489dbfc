/*
 * Holds one cached colour state list with the configuration it was resolved under; of the theme,
 * only its hash is kept, taken once in the constructor, so the entry holds no reference to the
 * theme.
 */
package core.content;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/** core's ResourcesCompat.ColorStateListCacheEntry: the list, its configuration and its theme's hash (0 without one). */
public final class ColorStateListCacheEntry {
    public final ColorStateList value;
    public final Configuration configuration;
    public final int themeHash;

    public ColorStateListCacheEntry(ColorStateList value, Configuration configuration, Resources.Theme theme) {
        this.value = value;
        this.configuration = configuration;
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
