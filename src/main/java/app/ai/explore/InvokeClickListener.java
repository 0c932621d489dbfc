package app.ai.explore;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** A quick-menu button's click: runs the action the button was created with. */
public final class InvokeClickListener implements View.OnClickListener {
    public final Function0 action;

    public InvokeClickListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not passed on, and the action's return value is discarded.
        this.action.invoke();
    }
}
