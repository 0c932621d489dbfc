package app.ai.explore;

import android.view.View;

/**
 * The delayed UI runnables, one kind per owner: 8 tunes to the number typed on the remote, 9 hides
 * the quick menu, 12 hides the status banner again.
 */
public final class OverlayTimeoutTask implements Runnable {
    public final int kind;
    public final Object owner;

    public OverlayTimeoutTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Each kind casts owner to its own type, so an owner of another type makes run throw
        // ClassCastException.
        switch (this.kind) {
            case 8:
                ((ChannelNumberHandler) this.owner).commitChannelNumber();
                return;
            case 9:
                ((PlayerOverlay) this.owner).hideOverlay();
                return;
            // Every kind other than 8 and 9 lands here, not only 12.
            default: {
                // The counterpart of showStatus, which makes the banner visible.
                View overlay = ((StatusOverlayPresenter) this.owner).statusOverlay;
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
            }
        }
    }
}
