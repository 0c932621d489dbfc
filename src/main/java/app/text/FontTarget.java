package app.text;

import android.graphics.Typeface;

/** (Not in a package named "fonts": Robolectric reads its font files from that resource path.) A text holder that takes a loaded typeface and then lays its text out again. */
public interface FontTarget {
    /** Returns whether the typeface changed. */
    boolean applyTypeface(Typeface typeface);

    void refresh(boolean force);
}
