package callbacks;

import android.graphics.Typeface;

/**
 * material's TextAppearanceFontCallback: told when an asynchronously requested font has loaded or has failed to.
 */
public abstract class TextAppearanceFontCallback {

    /**
     * The int is not used; subclasses pass 0.
     */
    public TextAppearanceFontCallback(int unused) {
    }

    public abstract void onFontLoaded(Typeface typeface, boolean required);

    /**
     * reason is the failure code from the font loader; no typeface comes with it.
     */
    public abstract void onFontFailed(int reason);
}
