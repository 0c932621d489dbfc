package androidx.recyclerview.widget;

import android.view.View;

/**
 * ViewBoundsCheck.Callback of a layout manager: a is the orientation (0 horizontal, 1 vertical),
 * b the layout manager's children; the methods give the child end / child start and the parent
 * end / parent start along that orientation.
 */
public abstract class x0_2 {
    public int a;
    public Children b;

    public abstract int a(View child);

    public abstract int b(View child);

    public abstract int c();

    public abstract int d();

    /** The children of the layout manager: u is getChildAt. */
    public interface Children {
        View u(int index);
    }
}
