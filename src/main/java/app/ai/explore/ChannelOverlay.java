/*
 * Drives the channel-list overlay: showing it scrolled to a channel, hiding it, a 3-second
 * auto-hide on uiHandler, and a background EPG refresh. The overlay view, recycler and controls
 * are assigned from outside, and the methods check them for null before use. In portrait, hide and
 * scheduleAutoHide do nothing and showChannel only makes the overlay visible. Each call to
 * scheduleAutoHide replaces the pending hideRunnable, and hide removes it.
 */
package app.ai.explore;

import androidx.appcompat.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import com.melsano.app.data.model.Channel;
import app.session.ChannelListAdapter;
import app.session.ChannelViewModel;
import com.melsano.app.ui.main.MainActivity;

import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class ChannelOverlay {
    public final MainActivity activity;
    public final CoroutineScope scope;
    /**
     * Starts as an empty list. showChannel uses the index it finds here as a recycler position, so
     * this list has to be in the same order as the recycler's items.
     */
    public List channels;
    public ChannelListAdapter channelAdapter;
    public final Handler uiHandler;
    public View channelListOverlay;
    public View bannerView;
    public AlertDialog scheduleDialog;
    public final HidePanelRunnable hideRunnable;
    public View mobileControls;

    public RecyclerView channelRecycler;
    /**
     * This is the EPG coroutine from the latest refreshEpg; it is kept so the next refresh can
     * cancel it before launching another.
     */
    public Job loadJob;
    public View emptyStateView;
    public final Handler focusHandler;
    public final HidePanelRunnable focusRunnable;
    public View progressView;
    // The buttons of the portrait control bar that open the list, the AI tools and the settings.
    public View btnOpenList, btnOpenAiTools, btnOpenSettings;

    public ChannelOverlay(MainActivity activity) {
        this.activity = activity;
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.hideRunnable = new HidePanelRunnable(this, 0);
        this.focusHandler = new Handler(Looper.getMainLooper());
        this.focusRunnable = new HidePanelRunnable(this, 1);
        CompletableJob parentJob = JobKt.Job(null);
        // The main dispatcher is this scope's default, and every coroutine launched from it has
        // parentJob as its parent.
        this.scope = CoroutineScopeKt.CoroutineScope(parentJob.plus(Dispatchers.getMain()));
        this.channels = CollectionsKt.emptyList();
    }

    /**
     * A null overlay counts as not visible, and so does INVISIBLE; only VISIBLE returns true.
     */
    public final boolean isOverlayVisible() {
        View view = this.channelListOverlay;
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public final void refreshEpg() {
        ChannelListAdapter channelListAdapter = this.channelAdapter;
        // With no adapter, or an adapter with no channels, this returns before the cancel, so no
        // new job starts and any previous one keeps running.
        if (channelListAdapter == null || channelListAdapter.channels.size() == 0) {
            return;
        }
        // The copy gives the background load a fixed list even if channels is reassigned on the
        // main thread in the meantime.
        List channelsCopy = CollectionsKt.toList(this.channels);
        Job previousJob = this.loadJob;
        if (previousJob != null) {
            previousJob.cancel(null);
        }
        // ChannelEpgLoad runs on the IO dispatcher instead of the scope's main dispatcher.
        this.loadJob = BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ChannelEpgLoad(channelsCopy, this, null));
    }

    public final void hide() {
        MainActivity hostActivity = this.activity;
        if (hostActivity.isPortrait()) {
            return;
        }
        View view = this.channelListOverlay;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Removing the pending auto-hide keeps it from firing after the overlay is already gone;
        // focus then moves back to the player view.
        this.uiHandler.removeCallbacks(this.hideRunnable);
        View playerView = hostActivity.playerView;
        if (playerView != null) {
            playerView.requestFocus();
        }
    }

    public final void scheduleAutoHide() {
        if (this.activity.isPortrait()) {
            return;
        }
        Handler handler = this.uiHandler;
        handler.removeCallbacks(this.hideRunnable);
        // Removing before posting means each call restarts the 3000 ms countdown instead of
        // stacking posts.
        handler.postDelayed(this.hideRunnable, 3000L);
    }

    public final void showChannel(Channel channel) {
        MainActivity hostActivity = this.activity;
        if (hostActivity.isPortrait()) {
            View view = this.channelListOverlay;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        View listOverlay = this.channelListOverlay;
        if (listOverlay != null) {
            listOverlay.setVisibility(View.VISIBLE);
        }
        View controls = this.mobileControls;
        if (controls != null) {
            controls.setVisibility(View.GONE);
        }
        Channel channelData = channel;
        // A null argument means the channel the view model currently holds.
        if (channelData == null) {
            ChannelViewModel channelViewModel = hostActivity.viewModel;
            channelData = channelViewModel != null ? channelViewModel.currentChannel.getValue() : null;
        }
        int position = -1;
        if (channelData != null) {
            Iterator it = this.channels.iterator();
            // This is a linear search by id that yields the list position. For ids 101, 102 and
            // 205 and a channel of id 205, the loop stops with index 2; an id not in the list
            // leaves -1.
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (((Channel) it.next()).getId() == channelData.getId()) {
                    break;
                } else {
                    index++;
                }
            }
            position = index;
        }
        // Without a position, the list only takes focus at its current scroll.
        if (position == -1 || this.channelRecycler == null) {
            RecyclerView recyclerView = this.channelRecycler;
            if (recyclerView != null) {
                recyclerView.requestFocus();
            }
        } else {
            RecyclerView recycler = this.channelRecycler;
            RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
            LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
            Object scrolled;
            if (linearLayoutManager != null) {
                // jump to the channel 120px below the top and drop any pending saved anchor
                linearLayoutManager.scrollToPositionWithOffset(position, 120);
                scrolled = Unit.INSTANCE;
            } else {
                scrolled = null;
            }
            // scrolled stays null only when the layout manager is not a LinearLayoutManager; plain
            // scrollToPosition is then used, without the 120px offset.
            if (scrolled == null) {
                RecyclerView recyclerView = this.channelRecycler;
                recyclerView.scrollToPosition(position);
            }
            View focusTarget = this.channelRecycler;
            // The focus step is posted to the recycler rather than run now, so it runs on a later
            // main-thread turn than the scroll request, with position as its target.
            focusTarget.post(new FocusItemRunnable(this, position, 0));
        }
        // Both landscape branches reach this call, so every landscape show restarts the hide
        // timer.
        scheduleAutoHide();
    }
}
