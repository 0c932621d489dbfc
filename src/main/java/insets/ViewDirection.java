package insets;

import android.view.View;

/** The layout direction of a view. */
public final class ViewDirection {
    private ViewDirection() {
    }

    public static boolean isRtl(View view) {
        // Any direction other than RTL is treated as left to right.
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
