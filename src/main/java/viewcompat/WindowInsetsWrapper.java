package viewcompat;

import androidx.core.view.WindowInsetsCompat;

/** The window insets handed to an InsetsListener. */
public class WindowInsetsWrapper {
    public final WindowInsetsCompat impl;

    public WindowInsetsWrapper(WindowInsetsCompat impl) {
        this.impl = impl;
    }

    public int systemWindowBottom() {
        return impl.getSystemWindowInsetBottom();
    }
}
