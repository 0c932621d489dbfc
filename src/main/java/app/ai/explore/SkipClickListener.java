/*
 * Handles a skip button. Both action codes do the same three things: set the shared flag to true,
 * disable the clicked view, and show a switching label when the view is a Button. Any holder of
 * the same BooleanRef, such as the crawl task started by AiDiscoveryDialogListener, sees the
 * request. Nothing here resets the flag.
 */
package app.ai.explore;

import android.view.View;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SkipClickListener implements View.OnClickListener {
    public final int action;
    public final Ref.BooleanRef skipRequested;

    public SkipClickListener(Ref.BooleanRef skipRequested, int action) {
        this.action = action;
        this.skipRequested = skipRequested;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Ref.BooleanRef state = skipRequested;
                Intrinsics.checkNotNullParameter(state, "$isSkipRequestedFlag");
                state.element = true;
                // Disabling keeps repeated presses from doing anything, since the flag is already
                // set and stays set.
                view.setEnabled(false);
                // The view may be any View; only a Button gets the new label.
                Button button = view instanceof Button ? (Button) view : null;
                if (button != null) {
                    button.setText("⚡ Đang chuyển...");
                }
                break;
            }
            default: {
                Ref.BooleanRef state = skipRequested;
                Intrinsics.checkNotNullParameter(state, "$isSkipRequestedFlag");
                state.element = true;
                view.setEnabled(false);
                Button button = view instanceof Button ? (Button) view : null;
                if (button != null) {
                    button.setText("⚡ Đang chuyển...");
                }
                break;
            }
        }
    }
}
