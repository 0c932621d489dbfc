package resources;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** core's ResourcesCompat font loading. */
public final class FontLoader {
    /**
     * With cachedOnly only an already loaded font is returned; otherwise the font is loaded, and
     * reported through callback when one is given. The layout-inflater flag is not used here.
     */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style, ResourcesCompat.FontCallback callback,
            boolean fromLayoutInflater, boolean cachedOnly) {
        // Never starts a load; the result is null when the font is not cached yet.
        if (cachedOnly) {
            return ResourcesCompat.getCachedFont(context, id);
        }
        // callback may be null; the font is still returned directly.
        return ResourcesCompat.getFont(context, id, value, style, callback);
    }
}
