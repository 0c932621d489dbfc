package callbacks;

import android.graphics.Typeface;

/**
 * Told when an asynchronously requested font has loaded or has failed to.
 */
public abstract class CharUtils {

    /**
     * The int is not used; subclasses pass 0.
     */
    public CharUtils(int unused) {
    }

    public abstract void onFontLoaded(Typeface typeface, boolean required);

    public abstract void onFontFailed(int reason);
}
