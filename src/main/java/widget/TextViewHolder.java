package widget;

import android.view.View;

/** Holds the view a soft-keyboard controller works on (before Android 11). */
public final class TextViewHolder {
    public final int kind;
    public final View view;

    public TextViewHolder(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }
}
