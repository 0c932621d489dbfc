package insets;

import android.view.View;

/** core's SoftwareKeyboardControllerCompat from Android 11: holds the view it works on. */
public final class KeyboardControllerApi30 {
    public final int kind;
    /**
     * Not final, unlike the API 20 controller, so the view can be replaced.
     */
    public View view;

    public KeyboardControllerApi30(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }
}
