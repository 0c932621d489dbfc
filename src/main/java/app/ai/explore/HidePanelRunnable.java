package app.ai.explore;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred overlay action; kind 0 hides the whole overlay, any other kind hides only the
 * mobile controls.
 */
public final class HidePanelRunnable implements Runnable {
    public final int kind;
    public final ChannelOverlay overlay;

    public HidePanelRunnable(ChannelOverlay overlay, int kind) {
        this.kind = kind;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ChannelOverlay overlay = this.overlay;
                Intrinsics.checkNotNullParameter(overlay, "this$0");
                overlay.hide();
                break;
            default:
                ChannelOverlay channelOverlay = this.overlay;
                Intrinsics.checkNotNullParameter(channelOverlay, "this$0");
                View view = channelOverlay.mobileControls;
                if (view != null) {
                    // GONE, not INVISIBLE, so the controls also give up their layout space.
                    view.setVisibility(View.GONE);
                }
                break;
        }
    }
}
