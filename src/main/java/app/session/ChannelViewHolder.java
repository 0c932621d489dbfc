/*
 * Holds the views of one channel row, finds them once when the row is inflated, and attaches click
 * and long-click listeners that resolve the channel from the adapter when the event happens.
 * bindEpg reads the adapter's programme map on every call, so a newly assigned map takes effect on
 * the next full or payload bind.
 */
package app.session;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ai.explore.ChannelListAction;

import com.melsano.app.R;
import com.melsano.app.data.model.Channel;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public final ChannelListAdapter adapter;
    public final TextView nameView;
    public final TextView epgView;
    public final View playingIndicator;

    public ChannelViewHolder(ChannelListAdapter adapter, View view, ChannelListAction onChannelClick, ChannelListAction onChannelLongClick) {
        super(view);
        Intrinsics.checkNotNullParameter(onChannelClick, "onChannelClick");
        Intrinsics.checkNotNullParameter(onChannelLongClick, "onChannelLongClick");
        this.adapter = adapter;
        // Each id must exist in the inflated layout; a missing view fails this null check at
        // creation rather than later during binding.
        View nameFound = view.findViewById(R.id.channel_name);
        Intrinsics.checkNotNullExpressionValue(nameFound, "findViewById(...)");
        nameView = (TextView) nameFound;
        View epgFound = view.findViewById(R.id.channel_epg);
        Intrinsics.checkNotNullExpressionValue(epgFound, "findViewById(...)");
        epgView = (TextView) epgFound;
        View indicatorFound = view.findViewById(R.id.playing_indicator);
        Intrinsics.checkNotNullExpressionValue(indicatorFound, "findViewById(...)");
        playingIndicator = indicatorFound;
        // Kind 0 selects the channel-row branch of OptionClickListener, which receives this
        // holder, the adapter and the click action.
        view.setOnClickListener(new OptionClickListener(this, adapter, onChannelClick, 0));
        view.setOnLongClickListener(new ChannelLongClickListener(this, adapter, onChannelLongClick));
        // The row can take focus for key navigation, but not in touch mode, so a tap clicks it
        // directly instead of focusing it first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(false);
    }

    public final void bindEpg(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        String epg = (String) adapter.epgByChannel.get(channel.getName());
        // Null or empty text hides the line with GONE, so the row collapses instead of leaving an
        // empty gap.
        if (epg != null && epg.length() != 0) {
            epgView.setText(epg);
            epgView.setVisibility(View.VISIBLE);
        } else {
            epgView.setVisibility(View.GONE);
        }
    }
}
