/*
 * Handles a long press on a channel row by looking up the row's current position in the adapter's
 * shared list and passing that Channel to the long-click callback.
 */
package app.session;

import android.view.View;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class ChannelLongClickListener implements View.OnLongClickListener {
    public final ChannelViewHolder viewHolder;
    public final ChannelListAdapter adapter;
    public final Function1 longClickCallback;

    public ChannelLongClickListener(ChannelViewHolder viewHolder, ChannelListAdapter adapter, Function1 longClickCallback) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
        this.longClickCallback = longClickCallback;
    }

    @Override
    public final boolean onLongClick(View v) {
        ChannelViewHolder holder = viewHolder;
        ChannelListAdapter listAdapter = adapter;
        Function1 onChannelLongClick = longClickCallback;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(listAdapter, "this$1");
        Intrinsics.checkNotNullParameter(onChannelLongClick, "$onChannelLongClick");
        // The position is read when the press happens, not when the row was bound, so it reflects
        // inserts or removals since binding; NO_POSITION or an index past the list end skips the
        // callback.
        int pos = holder.getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION && pos >= 0 && pos < listAdapter.channels.size()) {
            onChannelLongClick.invoke(listAdapter.channels.get(pos));
        }
        // Returns true even when nothing was invoked, so every long press is consumed and no
        // normal click follows it.
        return true;
    }
}
