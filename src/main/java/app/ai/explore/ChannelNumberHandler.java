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

/**
 * Collects typed channel digits and, on commit, selects the matching channel.
 */
public final class ChannelNumberHandler {
    public final StringBuilder digitBuffer;
    public final Handler handler;
    public final OverlayTimeoutTask commitRunnable;
    public AlertDialog exitDialog;
    public final MainActivity activity;

    public ChannelNumberHandler(MainActivity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        this.digitBuffer = new StringBuilder();
        // Runnable posted on the main handler that, going by its use, commits the buffered number
        // after a pause.
        this.commitRunnable = new OverlayTimeoutTask(8, this);
    }

    /**
     * Clears the digit buffer, the pending commit and the banner before lookup, so an input that
     * matches nothing still leaves a clean state.
     */
    public final void commitChannelNumber() {
        StringBuilder sb = this.digitBuffer;
        String string = sb.toString();
        StringsKt.clear(sb);
        this.handler.removeCallbacks(this.commitRunnable);
        MainActivity hostActivity = this.activity;
        ResourceTintHelper resourceTintHelper = hostActivity.channelNumberBanner;
        if (resourceTintHelper != null) {
            StringsKt.clear((StringBuilder) resourceTintHelper.buffer);
            LinearLayout linearLayout = (LinearLayout) resourceTintHelper.container;
            if (linearLayout != null) {
                linearLayout.setVisibility(8);
            }
        }
        Channel channel = null;
        if (string.length() > 0) {
            Integer numS0 = StringsKt.toIntOrNull(string);
            // Unparseable, zero or negative input selects nothing.
            if (numS0 != null && numS0.intValue() > 0) {
                int iIntValue = numS0.intValue();
                ChannelViewModel channelViewModel = hostActivity.viewModel;
                if (channelViewModel != null) {
                    List list = (List) channelViewModel.channels.getValue();
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        // A channel id match wins over a list position, so typing 5 picks id 5
                        // before the fifth entry.
                        if (((Channel) next).getId() == iIntValue) {
                            channel = (Channel) next;
                            break;
                        }
                    }
                    Channel channel2 = channel;
                    if (channel2 == null) {
                        // no channel with that id: treat the number as a 1-based list position
                        channel2 = (Channel) CollectionsKt.getOrNull(list, iIntValue - 1);
                    }
                    if (channel2 != null) {
                        ChannelViewModel channelViewModel2 = hostActivity.viewModel;
                        channelViewModel2.selectChannel(channel2);
                        return;
                    }
                }
            }
        }
    }
}
