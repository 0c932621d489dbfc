package viewcompat;

import android.view.View;

/** Listener for the window insets applied to a view (OnApplyWindowInsetsListener). */
public interface InsetsListener {
    WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets);
}
