/*
 * Pairs a Resources with an optional theme as a value key, so keys built from equal objects find
 * the same cached lists.
 */
package core.content;

import android.content.res.Resources;

import java.util.Objects;

/** core's ResourcesCompat.ColorStateListCacheKey: the resources and theme a cached list belongs to. */
public final class ColorStateListCacheKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ColorStateListCacheKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ColorStateListCacheKey key = (ColorStateListCacheKey) other;
        // resources must be non-null, or this throws; theme may be null, and two null themes count
        // as equal.
        return this.resources.equals(key.resources) && Objects.equals(this.theme, key.theme);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal keys share a hash, even with a null
        // theme.
        return Objects.hash(this.resources, this.theme);
    }
}
