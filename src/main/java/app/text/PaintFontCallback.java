/*
 * Applies an asynchronously loaded typeface to one TextPaint through TextAppearance.applyToPaint,
 * then passes the result on to the wrapped callback.
 */
package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import callbacks.TextAppearanceFontCallback;

public final class PaintFontCallback extends TextAppearanceFontCallback {
    public final TextAppearanceFontCallback callback;
    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint paint;

    public PaintFontCallback(TextAppearance appearance, Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        super(0);
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean required) {
        appearance.applyToPaint(context, paint, typeface);
        callback.onFontLoaded(typeface, required);
    }

    @Override
    public final void onFontFailed(int reason) {
        // On failure the paint keeps whatever typeface was applied earlier, such as the fallback
        // set by updateMeasureState; only the reason is forwarded.
        callback.onFontFailed(reason);
    }
}
