/*
 * Touch listener for a dialog's window view. The content view's bounds, shifted by the left and
 * top insets captured at construction, decide the route: touches inside are left to normal view
 * handling, while touches outside are copied and passed to the dialog's own onTouchEvent, with a
 * release marked as an outside touch.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogTouchListener implements View.OnTouchListener {
    public final int dialogInsetLeft;
    public final int dialogInsetTop;
    public final Dialog dialogRef;

    /**
     * Only the left and top of the rect are kept; its right and bottom play no part in the hit
     * test.
     */
    public DialogTouchListener(Dialog dialog, Rect rect) {
        this.dialogRef = dialog;
        this.dialogInsetLeft = rect.left;
        this.dialogInsetTop = rect.top;
        ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The view handed in must contain the standard content view, or the calls below fail on
        // null.
        View content = view.findViewById(android.R.id.content);
        int left = content.getLeft() + this.dialogInsetLeft;
        int top = content.getTop() + this.dialogInsetTop;
        // Example: content at 0,0 sized 300 by 200 with insets 16 and 24 gives the rectangle 16,24
        // to 316,224, so a touch at 10,50 is outside; returning false leaves inside touches to the
        // view.
        if (new RectF(left, top, content.getWidth() + left, content.getHeight() + top).contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        // A touch outside the content is forwarded to the dialog, with ACTION_UP turned into ACTION_OUTSIDE.
        MotionEvent outsideEvent = MotionEvent.obtain(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Calls performClick before handing the event on, the usual pairing for a listener that
        // consumes touches.
        view.performClick();
        // The dialog's result becomes this listener's handled flag.
        return this.dialogRef.onTouchEvent(outsideEvent);
    }
}
