/*
 * Handles taps on MainActivity controls, with the action code chosen at construction selecting one
 * behaviour: next channel, previous channel, play/pause toggle, cycling the screen orientation, or
 * a tap on the player area that shows or hides overlays. The play/pause branch sets
 * PlayerManager's ready flag directly, reads its active and network-wait flags, and then updates
 * the button icon to match. The tap branch behaves differently in portrait, where it only closes
 * an open settings panel, than otherwise, where it either shows the mobile controls on a timer or
 * closes everything.
 */
package app.session;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.ai.explore.ChannelOverlay;
import app.ai.explore.HidePanelRunnable;
import app.ai.explore.SettingsController;
import app.player.PlayerManager;
import app.player.ReconnectReason;

import com.melsano.app.ui.main.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.media3.common.Player;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Stays false unless the toggle resumes playback, so a released player or a pause ends
        // with the play icon.
        boolean nowPlaying = false;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ChannelViewModel channelViewModel = mainActivity.viewModel;
                if (channelViewModel != null) {
                    channelViewModel.nextChannel();
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ChannelViewModel channelViewModel = mainActivity.viewModel;
                if (channelViewModel != null) {
                    channelViewModel.previousChannel();
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            case 2: {
                PlayerManager playerManager = mainActivity.playerManager;
                if (playerManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerManager");
                    throw null;
                }
                // A released player is left untouched, but the icon below is still set, to the
                // play symbol.
                if (!playerManager.released) {
                    boolean wasReady = playerManager.ready;
                    // ready is flipped before any player call, so it already holds the new state:
                    // true becomes false for a pause, and false becomes true for a resume.
                    playerManager.ready = !wasReady;
                    if (wasReady) {
                        // Pausing: pending player tasks are cancelled and playWhenReady is
                        // cleared, and nowPlaying stays false.
                        playerManager.cancelPendingTasks();
                        playerManager.player.setPlayWhenReady(false);
                    } else {
                        // When playback was waiting for the network, the network now reports
                        // validated and the manager is active, resuming re-prepares the stream
                        // with the RECONNECT reason instead of only unpausing; all three
                        // conditions must hold.
                        if (playerManager.waitingForNetwork && playerManager.networkMonitor.isValidated() && playerManager.active) {
                            PlayerManager.prepareWithDefaults(playerManager, ReconnectReason.RECONNECT, 6);
                        } else {
                            // playWhenReady is set from active rather than to true, and nowPlaying
                            // is set below in either case.
                            playerManager.player.setPlayWhenReady(playerManager.active);
                            // Resuming into STATE_BUFFERING schedules a retry in
                            // case it stalls.
                            if (playerManager.active && playerManager.player.getPlaybackState() == Player.STATE_BUFFERING) {
                                playerManager.scheduleBufferingRetry();
                            }
                        }
                        nowPlaying = true;
                    }
                }
                ImageView imageView = mainActivity.playPauseButton;
                // With no play/pause button, only the player state changes.
                if (imageView == null) break;
                imageView.setImageResource(nowPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
                break;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                SettingsController settingsController = mainActivity.settingsOverlayController;
                if (settingsController != null) {
                    settingsController.cycleScreenOrientation();
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("settingsOverlayController");
                throw null;
            }
            default: {
                // In portrait a tap only closes settings if they are open, and the channel overlay
                // and mobile controls stay as they are.
                if (mainActivity.isPortrait()) {
                    SettingsController settingsController = mainActivity.settingsOverlayController;
                    if (settingsController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("settingsOverlayController");
                        throw null;
                    }
                    if (settingsController.isSettingsVisible()) {
                        SettingsController shownSettings = mainActivity.settingsOverlayController;
                        if (shownSettings == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("settingsOverlayController");
                            throw null;
                        }
                        shownSettings.hideSettings();
                        break;
                    }
                    break;
                }
                ChannelOverlay channelOverlay = mainActivity.channelOverlayController;
                if (channelOverlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                    throw null;
                }
                // With no overlay or settings visible, a tap shows the mobile controls and restarts
                // its 3-second hide timer.
                if (!channelOverlay.isOverlayVisible()) {
                    SettingsController settingsController = mainActivity.settingsOverlayController;
                    if (settingsController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("settingsOverlayController");
                        throw null;
                    }
                    if (!settingsController.isSettingsVisible()) {
                        ChannelOverlay shownOverlay = mainActivity.channelOverlayController;
                        if (shownOverlay == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                            throw null;
                        }
                        HidePanelRunnable hidePanelRunnable = shownOverlay.focusRunnable;
                        Handler handler = shownOverlay.focusHandler;
                        View placeholder = shownOverlay.mobileControls;
                        if (placeholder != null) {
                            placeholder.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hidePanelRunnable);
                        handler.postDelayed(hidePanelRunnable, 3000L);
                        break;
                    }
                }
                // Reached when the channel overlay or settings is visible: both are closed, the
                // mobile controls are hidden, and their pending hide timer is cancelled.
                ChannelOverlay hiddenOverlay = mainActivity.channelOverlayController;
                if (hiddenOverlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                    throw null;
                }
                hiddenOverlay.hide();
                SettingsController settingsController = mainActivity.settingsOverlayController;
                if (settingsController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("settingsOverlayController");
                    throw null;
                }
                settingsController.hideSettings();
                ChannelOverlay resetOverlay = mainActivity.channelOverlayController;
                if (resetOverlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                    throw null;
                }
                View placeholder = resetOverlay.mobileControls;
                if (placeholder != null) {
                    placeholder.setVisibility(View.GONE);
                }
                // Removing the callback stops a hide timer started by an earlier tap from running
                // after this reset.
                resetOverlay.focusHandler.removeCallbacks(resetOverlay.focusRunnable);
            }
        }
    }
}
