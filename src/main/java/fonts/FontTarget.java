package fonts;

import android.graphics.Typeface;

/** A text holder that takes a loaded typeface and then lays its text out again. */
public interface FontTarget {
    /** Returns whether the typeface changed. */
    boolean applyTypeface(Typeface typeface);

    void refresh(boolean force);
}
