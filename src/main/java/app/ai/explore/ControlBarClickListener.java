/*
 * Handles a click for a ChannelOverlay in one of three ways chosen by kind. Kind 0 shows the
 * overlay for the view model's current channel. Kind 1 closes the activity's channel overlay and
 * opens the settings panel on tab 1, and any other kind does the same on tab 0.
 */
package app.ai.explore;

import android.view.View;

import com.melsano.app.data.model.Channel;
import app.session.ChannelViewModel;
import com.melsano.app.ui.main.MainActivity;

public final class ControlBarClickListener implements View.OnClickListener {
    /**
     * 0 shows the channel overlay, 1 opens settings on tab 1, and anything else opens settings on
     * tab 0.
     */
    public final int kind;
    public final ChannelOverlay panel;

    public ControlBarClickListener(ChannelOverlay channelOverlay, int i) {
        this.kind = i;
        this.panel = channelOverlay;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ChannelOverlay overlay = this.panel;
                ChannelViewModel viewModel = overlay.activity.viewModel;
                // A missing viewModel passes null to showChannel instead of throwing, unlike the
                // selection path in ChannelListAction.
                overlay.showChannel(viewModel != null ? (Channel) viewModel.currentChannel.getValue() : null);
                View view2 = overlay.mobileControls;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                ChannelOverlay overlay = this.panel;
                MainActivity mainActivity = overlay.activity;
                // The overlay to hide is read from the activity rather than taken from panel.
                // Either controller may be null, and then that step is skipped.
                ChannelOverlay channelController = mainActivity.channelOverlayController;
                if (channelController != null) {
                    channelController.hide();
                }
                SettingsController settingsController = mainActivity.settingsOverlayController;
                if (settingsController != null) {
                    // The tab is switched before showSettings so the panel opens on the requested
                    // tab.
                    settingsController.updateTabUi(1);
                    settingsController.showSettings();
                }
                // Every branch hides the mobile controls after acting.
                View view2 = overlay.mobileControls;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                ChannelOverlay overlay = this.panel;
                MainActivity mainActivity = overlay.activity;
                ChannelOverlay channelController = mainActivity.channelOverlayController;
                if (channelController != null) {
                    channelController.hide();
                }
                SettingsController settingsController = mainActivity.settingsOverlayController;
                if (settingsController != null) {
                    // Same steps as kind 1, except tab 0 is selected before the panel opens.
                    settingsController.updateTabUi(0);
                    settingsController.showSettings();
                }
                View view2 = overlay.mobileControls;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
