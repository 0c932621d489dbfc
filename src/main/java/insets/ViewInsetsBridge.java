package insets;

import android.view.View;

/** Holds the view a soft-keyboard controller works on (Android 11 and later). */
public final class ViewInsetsBridge {
    public final int kind;
    public View view;

    public ViewInsetsBridge(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }
}
