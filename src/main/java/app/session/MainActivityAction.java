/*
 * Packages several MainActivity operations as zero-argument functions, with the action code given
 * at construction choosing one. The codes cover posting a programme refresh to the UI thread,
 * opening settings on the first tab, moving focus back to the channel list or the player, applying
 * an aspect ratio from the stored mode, and switching the preferred stream source for the current
 * channel. Most branches read activity fields that are set up after construction and throw an
 * uninitialized-property exception if one is still null, so invoke must run only after the
 * activity has set them.
 */
package app.session;

import android.view.View;

import app.ai.explore.ChannelOverlay;
import app.ai.explore.SettingsController;
import app.ai.explore.StatusOverlayPresenter;
import app.player.AspectRatio;
import app.player.PlayerManager;
import app.update.SourceStore;

import com.melsano.app.data.model.Channel;
import com.melsano.app.ui.main.MainActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainActivityAction extends Lambda implements Function0 {
    public final int action;
    public final MainActivity activity;

    public MainActivityAction(int action, MainActivity activity) {
        super(0);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        AspectRatio aspectRatio;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                // Code 2 selects the runnable's default branch, which refreshes the channel
                // overlay's programme data only while the activity is at least STARTED.
                mainActivity.runOnUiThread(new MainActivityRunnable(2, mainActivity));
                return Unit.INSTANCE;
            }
            case 1: {
                SettingsController settingsController = mainActivity.settingsOverlayController;
                if (settingsController != null) {
                    // Tab 0 is selected before showing, so settings always open on the first tab
                    // wherever they were left.
                    settingsController.updateTabUi(0);
                    settingsController.showSettings();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("settingsOverlayController");
                throw null;
            }
            case 2: {
                ChannelOverlay channelOverlay = mainActivity.channelOverlayController;
                if (channelOverlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                    throw null;
                }
                // If the channel overlay is open, focus goes to its list; otherwise focus returns
                // to the player only when settings are also closed, so an open settings panel
                // keeps focus.
                if (channelOverlay.isOverlayVisible()) {
                    ChannelOverlay visibleOverlay = mainActivity.channelOverlayController;
                    if (visibleOverlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                        throw null;
                    }
                    View recycler = visibleOverlay.channelRecycler;
                    // A missing recycler is skipped quietly, unlike a missing controller, which
                    // throws.
                    if (recycler != null) {
                        recycler.requestFocus();
                    }
                } else {
                    SettingsController settingsController = mainActivity.settingsOverlayController;
                    if (settingsController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("settingsOverlayController");
                        throw null;
                    }
                    if (!settingsController.isSettingsVisible()) {
                        View playerView = mainActivity.playerView;
                        if (playerView != null) {
                            playerView.requestFocus();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("playerView");
                            throw null;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                SourceStore sourceStore = mainActivity.prefManager;
                if (sourceStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                    throw null;
                }
                // Maps the stored mode's ordinal to a ratio: 0 gives ZOOM, 1 gives FILL and 2
                // gives FIT, and any other ordinal throws NoWhenBranchMatchedException.
                switch (sourceStore.getAspectRatioMode().ordinal()) {
                    case 0: {
                        aspectRatio = AspectRatio.ZOOM;
                        break;
                    }
                    case 1: {
                        aspectRatio = AspectRatio.FILL;
                        break;
                    }
                    case 2: {
                        aspectRatio = AspectRatio.FIT;
                        break;
                    }
                    default: {
                        throw new NoWhenBranchMatchedException();
                    }
                }
                // This is the only branch that returns a value other than Unit: it returns the
                // ratio it applied.
                mainActivity.setAspectRatio(aspectRatio, true);
                return aspectRatio;
            }
            default: {
                ChannelViewModel channelViewModel = mainActivity.viewModel;
                if (channelViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Channel channel = channelViewModel.currentChannel.getValue();
                // With no current channel nothing changes, not even the stored preference.
                if (channel != null) {
                    SourceStore sourceStore = mainActivity.prefManager;
                    if (sourceStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                        throw null;
                    }
                    // Flips the stored priority: 0 becomes 1 and any other value becomes 0, and a
                    // missing key reads as 1, so it becomes 0.
                    int priority = sourceStore.prefs.getInt("vtv_priority_source", 1) == 0 ? 1 : 0;
                    SourceStore priorityStore = mainActivity.prefManager;
                    if (priorityStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                        throw null;
                    }
                    // The new priority is saved before the current channel is played again with
                    // the full channel list.
                    priorityStore.setVtvPriority(priority);
                    PlayerManager playerManager = mainActivity.playerManager;
                    if (playerManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerManager");
                        throw null;
                    }
                    ChannelViewModel listViewModel = mainActivity.viewModel;
                    if (listViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    playerManager.play(channel, false, listViewModel.channels.getValue());
                    // Picks one of two fixed source labels from the new priority, 1 or 0, to
                    // append to the banner message.
                    String sourceName = priority == 1 ? "FPT Play HD" : "VTVgo CDN";
                    StatusOverlayPresenter statusOverlayPresenter = mainActivity.streamInfoBannerController;
                    if (statusOverlayPresenter != null) {
                        statusOverlayPresenter.showMessage(2000L, "\ud83d\udce1 \u0110\u00e3 chuy\u1ec3n sang ngu\u1ed3n: ".concat(sourceName), true);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("streamInfoBannerController");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
