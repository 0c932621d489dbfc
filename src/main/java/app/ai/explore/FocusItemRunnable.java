package app.ai.explore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Focuses the channel item at position channelsDone; kind 0 retries once after a delay, any other
 * kind falls back to focusing the list.
 */
public final class FocusItemRunnable implements Runnable {
    public final int kind;
    public final ChannelOverlay panel;
    public final int channelsDone;

    public FocusItemRunnable(ChannelOverlay channelOverlay, int i, int i2) {
        this.kind = i2;
        this.panel = channelOverlay;
        this.channelsDone = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                RecyclerView recyclerView = this.panel.channelRecycler;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecycler");
                    throw null;
                }
                // F returns null when the item has no view holder yet, for example before layout.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(this.channelsDone);
                if (holder != null) {
                    holder.itemView.requestFocus();
                    return;
                }
                // The item is not laid out yet; retry once after a short delay.
                ChannelOverlay overlay = this.panel;
                View recycler = overlay.channelRecycler;
                if (recycler != null) {
                    // The retry uses kind 1, so it runs only once and then falls back to focusing
                    // the list instead of looping.
                    recycler.postDelayed(new FocusItemRunnable(overlay, this.channelsDone, 1), 60);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecycler");
                    throw null;
                }
            }
            default: {
                // Second attempt: if the item is still unavailable, focus goes to the RecyclerView
                // itself so focus is not lost.
                RecyclerView recyclerView2 = this.panel.channelRecycler;
                if (recyclerView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecycler");
                    throw null;
                }
                RecyclerView.ViewHolder holder2 = recyclerView2.findViewHolderForAdapterPosition(this.channelsDone);
                if (holder2 != null) {
                    View view = holder2.itemView;
                    if (view != null) {
                        view.requestFocus();
                        return;
                    }
                }
                RecyclerView recyclerView3 = this.panel.channelRecycler;
                if (recyclerView3 != null) {
                    recyclerView3.requestFocus();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecycler");
                    throw null;
                }
            }
        }
    }
}
