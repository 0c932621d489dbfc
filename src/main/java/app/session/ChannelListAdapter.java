/*
 * Feeds a RecyclerView with one row per Channel, marks the row whose id equals playingChannelId,
 * and shows each channel's programme text looked up by name in epgByChannel. Rows are created as
 * ChannelViewHolder, which sends clicks and long clicks back to the two actions given here. The
 * holder and its listeners read channels and epgByChannel from this adapter at bind and event
 * time, so those fields are shared state. A partial rebind with the "epg_payload" marker refreshes
 * only the programme line.
 */
package app.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ai.explore.ChannelListAction;

import com.melsano.app.R;
import com.melsano.app.data.model.Channel;

import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class ChannelListAdapter extends RecyclerView.Adapter {
    /**
     * Replaced as a whole rather than changed in place here; it starts empty, so getItemCount is 0
     * until a list is assigned.
     */
    public List channels;
    public final ChannelListAction onChannelClick;
    public final ChannelListAction onChannelLongClick;
    /**
     * Starts at -1, and a row shows the indicator only when its channel id equals this value.
     */
    public int playingChannelId;
    /**
     * Volatile so that a map swapped in from another thread is seen by the next bind; the keys are
     * channel names, not ids.
     */
    public volatile Map epgByChannel;

    public ChannelListAdapter(ChannelListAction onChannelClick, ChannelListAction onChannelLongClick) {
        this.channels = CollectionsKt.emptyList();
        this.onChannelClick = onChannelClick;
        this.onChannelLongClick = onChannelLongClick;
        this.playingChannelId = -1;
        this.epgByChannel = MapsKt.emptyMap();
        // With stable ids, RecyclerView matches rows by the channel id from getItemId rather than
        // by position when the data changes.
        this.setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return this.channels.size();
    }

    @Override
    public final long getItemId(int position) {
        // An out-of-range position, such as a stale one after the list shrinks, returns -1 instead
        // of throwing.
        if (position >= 0 && position < this.channels.size()) {
            return ((Channel) this.channels.get(position)).getId();
        }
        return -1L;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // Positions beyond the current list are ignored, and the row keeps whatever it showed
        // before.
        if (position >= 0 && position < this.channels.size()) {
            Channel channel = (Channel) this.channels.get(position);
            boolean isPlaying = channel.getId() == this.playingChannelId;
            viewHolder.nameView.setText(channel.getName());
            viewHolder.bindEpg(channel);
            viewHolder.playingIndicator.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        Intrinsics.checkNotNull(inflate);
        return new ChannelViewHolder(this, inflate, this.onChannelClick, this.onChannelLongClick);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // With this payload only the programme line is rebound, and the name and playing indicator
        // keep their earlier values; any other payload list, including an empty one, falls through
        // to the full bind.
        if (payloads.contains("epg_payload")) {
            if (position >= 0 && position < this.channels.size()) {
                viewHolder.bindEpg((Channel) this.channels.get(position));
            }
        } else {
            super.onBindViewHolder(viewHolder, position, payloads);
        }
    }
}
