package insets;

import android.view.View;

/** core's SoftwareKeyboardControllerCompat before Android 11: holds the view it works on. */
public final class KeyboardControllerApi20 {
    public final int kind;
    public final View view;

    /**
     * Both fields are final, so the view cannot be swapped later.
     */
    public KeyboardControllerApi20(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }
}
