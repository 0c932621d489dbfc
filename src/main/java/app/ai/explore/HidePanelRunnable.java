package app.ai.explore;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred overlay action; kind 0 hides the whole overlay, any other kind hides only the
 * mobile controls.
 */
public final class HidePanelRunnable implements Runnable {
    public final int kind;
    public final ChannelOverlay panel;

    public HidePanelRunnable(ChannelOverlay channelOverlay, int i) {
        this.kind = i;
        this.panel = channelOverlay;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ChannelOverlay overlay = this.panel;
                Intrinsics.checkNotNullParameter(overlay, "this$0");
                overlay.hide();
                break;
            default:
                ChannelOverlay overlay2 = this.panel;
                Intrinsics.checkNotNullParameter(overlay2, "this$0");
                View view = overlay2.mobileControls;
                if (view != null) {
                    // 8 is View.GONE, so the controls also give up their layout space.
                    view.setVisibility(8);
                }
                break;
        }
    }
}
