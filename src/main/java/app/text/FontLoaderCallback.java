package app.text;

import android.graphics.Typeface;

import callbacks.CharUtils;
import resources.TypefaceCallback;

/**
 * Bridges a resource font load back to a TextAppearance and then forwards the result to the
 * wrapped callback.
 */
public final class FontLoaderCallback extends TypefaceCallback {
    public final CharUtils callback;
    public final TextAppearance appearance;

    public FontLoaderCallback(TextAppearance appearance, CharUtils callback) {
        this.appearance = appearance;
        this.callback = callback;
    }

    @Override
    public final void onRetrieved(Typeface typeface) {
        // The raw font is re-created with the appearance's style before being cached and passed
        // on.
        appearance.typeface = Typeface.create(typeface, appearance.textStyle);
        appearance.fontLoaded = true;
        callback.onFontLoaded(appearance.typeface, false);
    }

    @Override
    public final void onRetrievalFailed(int i) {
        // fontLoaded is set even on failure so later fetches return the cached typeface instead of
        // retrying.
        appearance.fontLoaded = true;
        callback.onFontFailed(i);
    }
}
