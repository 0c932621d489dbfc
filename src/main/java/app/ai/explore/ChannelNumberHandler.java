/*
 * Turns a typed channel number into a channel change. commitChannelNumber takes a snapshot of
 * digitBuffer and empties it, then removes the pending commitRunnable from the main-thread
 * handler. It then empties and hides the activity's number banner, and only after that looks up a
 * channel in the activity's ChannelViewModel. The input is therefore reset even when the number
 * matches no channel.
 */
package app.ai.explore;

import androidx.appcompat.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.melsano.app.data.model.Channel;
import app.session.ChannelViewModel;
import com.melsano.app.ui.main.MainActivity;

import java.util.Iterator;
import java.util.List;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import android.view.View;

public final class ChannelNumberHandler {
    public final StringBuilder digitBuffer;
    public final Handler handler;
    public final OverlayTimeoutTask commitRunnable;
    public AlertDialog exitDialog;
    public final MainActivity activity;

    public ChannelNumberHandler(MainActivity activity) {
        this.activity = activity;
        // This handler uses the main looper, so anything posted to it, such as commitRunnable,
        // runs on the UI thread where the banner views may be touched.
        this.handler = new Handler(Looper.getMainLooper());
        this.digitBuffer = new StringBuilder();
        this.commitRunnable = new OverlayTimeoutTask(8, this);
    }

    public final void commitChannelNumber() {
        StringBuilder digits = this.digitBuffer;
        // The text is read before the clear so parsing sees the digits typed so far; whatever the
        // outcome, the buffer is empty for the next number.
        String typed = digits.toString();
        StringsKt.clear(digits);
        this.handler.removeCallbacks(this.commitRunnable);
        MainActivity hostActivity = this.activity;
        ResourceTintHelper banner = hostActivity.channelNumberBanner;
        if (banner != null) {
            // The cast assumes the banner was built with the activity constructor, whose buffer is
            // a StringBuilder.
            StringsKt.clear((StringBuilder) banner.buffer);
            LinearLayout bannerView = banner.container;
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
        }
        Channel channel = null;
        if (typed.length() > 0) {
            Integer parsed = StringsKt.toIntOrNull(typed);
            // toIntOrNull gives null for non-digits and for a value past Int range such as
            // "99999999999", and 0 is rejected, so these inputs only reset the banner.
            if (parsed != null && parsed.intValue() > 0) {
                int channelNumber = parsed.intValue();
                ChannelViewModel channelViewModel = hostActivity.viewModel;
                if (channelViewModel != null) {
                    List list = channelViewModel.channels.getValue();
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        // Ids are tried first. With channels of ids 101, 102 and 205, typing 205
                        // picks the third; typing 2 matches no id, so the fallback below takes
                        // index 1, the channel with id 102.
                        if (((Channel) next).getId() == channelNumber) {
                            channel = (Channel) next;
                            break;
                        }
                    }
                    Channel match = channel;
                    if (match == null) {
                        // no channel with that id: treat the number as a 1-based list position
                        match = (Channel) CollectionsKt.getOrNull(list, channelNumber - 1);
                    }
                    if (match != null) {
                        channelViewModel.selectChannel(match);
                        return;
                    }
                }
            }
        }
    }
}
