/*
 * The retry is a new instance with kind 1 and the same position, posted on the recycler with a 60
 * ms delay. Because kind 1 never posts again, at most two lookups happen for each request.
 */
package app.ai.explore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Focuses the channel item at its position; kind 0 retries once after a delay, any other
 * kind falls back to focusing the list.
 */
public final class FocusItemRunnable implements Runnable {
    public final int kind;
    public final ChannelOverlay overlay;
    /**
     * Adapter position of the row to focus. A position with no attached holder, including one past
     * the end of the list, takes the retry or fallback path.
     */
    public final int position;

    public FocusItemRunnable(ChannelOverlay overlay, int position, int kind) {
        this.kind = kind;
        this.overlay = overlay;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // A null channelRecycler throws an uninitialized-property error instead of being
                // skipped; the same holds at every later check.
                RecyclerView recyclerView = this.overlay.channelRecycler;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecycler");
                    throw null;
                }
                // findViewHolderForAdapterPosition returns null when the item has no view holder
                // yet, for example before layout.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(this.position);
                // When a holder exists, its root itemView takes focus and the delayed path is
                // skipped.
                if (holder != null) {
                    holder.itemView.requestFocus();
                    return;
                }
                // The item is not laid out yet; retry once after a short delay.
                ChannelOverlay overlay = this.overlay;
                View recycler = overlay.channelRecycler;
                if (recycler != null) {
                    recycler.postDelayed(new FocusItemRunnable(overlay, this.position, 1), 60);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecycler");
                    throw null;
                }
            }
            default: {
                RecyclerView recyclerView = this.overlay.channelRecycler;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecycler");
                    throw null;
                }
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(this.position);
                // A miss on this second attempt does not post again. Instead the whole list takes
                // focus, so focus still ends inside the recycler.
                if (holder != null) {
                    View view = holder.itemView;
                    if (view != null) {
                        view.requestFocus();
                        return;
                    }
                }
                RecyclerView list = this.overlay.channelRecycler;
                if (list != null) {
                    list.requestFocus();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("channelRecycler");
                    throw null;
                }
            }
        }
    }
}
