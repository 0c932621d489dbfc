package app.ai.explore;

import android.view.View;

import com.melsano.app.ui.main.MainActivity;

import u3.h_2;

// Applies the custom source chosen in a dialog, then updates the settings view
public final class SourceSelectListener implements android.content.DialogInterface.OnClickListener {
    public final SettingsController owner;

    public final String customSourceId;
    public final int position;

    public SourceSelectListener(SettingsController owner, int i, String customSourceId) {
        this.owner = owner;
        this.position = i;
        this.customSourceId = customSourceId;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        String customSourceId = this.customSourceId;
        h_2.e("$customSourceId", customSourceId);
        SettingsController settingsController = this.owner;
        MainActivity mainActivity = settingsController.mainActivity;
        mainActivity.saveCustomSourceSelection(position, customSourceId);
        if (mainActivity.isPortrait()) {
            settingsController.toggleSettingsMode(true);
            return;
        }
        View view = settingsController.settingsOverlay;
        if (view != null) {
            view.setVisibility(8);
        } else {
            h_2.g("settingsOverlay");
            throw null;
        }
    }
}
