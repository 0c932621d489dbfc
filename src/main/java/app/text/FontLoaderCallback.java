/*
 * Passes a ResourcesCompat font load back to a TextAppearance. On success the typeface is restyled
 * with the appearance's textStyle, cached and forwarded; on failure only the reason is forwarded.
 */
package app.text;

import android.graphics.Typeface;

import callbacks.TextAppearanceFontCallback;
import androidx.core.content.res.ResourcesCompat;

public final class FontLoaderCallback extends ResourcesCompat.FontCallback {
    public final TextAppearanceFontCallback callback;
    public final TextAppearance appearance;

    public FontLoaderCallback(TextAppearance appearance, TextAppearanceFontCallback callback) {
        this.appearance = appearance;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        appearance.typeface = Typeface.create(typeface, appearance.textStyle);
        appearance.fontLoaded = true;
        callback.onFontLoaded(appearance.typeface, false);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // fontLoaded is set on failure too, so later fetchTypeface calls return the cached
        // fallback instead of loading again.
        appearance.fontLoaded = true;
        callback.onFontFailed(reason);
    }
}
