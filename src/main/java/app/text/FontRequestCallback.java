/*
 * Applies a loaded typeface to the holder's FontTarget, or the typeface given at construction when
 * loading fails. The target is refreshed only when applyTypeface reports a change.
 */
package app.text;

import android.graphics.Typeface;

import callbacks.TextAppearanceFontCallback;
import widgets.FontTargetHolder;

public final class FontRequestCallback extends TextAppearanceFontCallback {
    public final FontTargetHolder holder;
    /**
     * Once released is true, both callbacks do nothing, so a late font result leaves the target
     * untouched.
     */
    public boolean released;
    public final Typeface typeface;

    public FontRequestCallback(FontTargetHolder holder, Typeface typeface) {
        super(0);
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean required) {
        if (!released) {
            FontTarget fontTarget = (FontTarget) holder.target;
            if (fontTarget.applyTypeface(typeface)) {
                fontTarget.refresh(false);
            }
        }
    }

    @Override
    public final void onFontFailed(int reason) {
        if (!released) {
            FontTarget fontTarget = (FontTarget) holder.target;
            if (fontTarget.applyTypeface(this.typeface)) {
                fontTarget.refresh(false);
            }
        }
    }
}
