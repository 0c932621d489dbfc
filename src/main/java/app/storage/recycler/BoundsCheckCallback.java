package app.storage.recycler;

import android.view.View;

/**
 * ViewBoundsCheck.Callback of a layout manager: orientation is 0 horizontal, 1 vertical, children
 * the layout manager's children; the methods give the child end / child start and the parent
 * end / parent start along that orientation.
 */
public abstract class BoundsCheckCallback {
    public int orientation;
    public Children children;

    public abstract int getChildEnd(View child);

    public abstract int getChildStart(View child);

    public abstract int getParentEnd();

    public abstract int getParentStart();

    /** The children of the layout manager. */
    public interface Children {
        /**
         * index runs over the current children, not adapter positions.
         */
        View getChildAt(int index);
    }
}
