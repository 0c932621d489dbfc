package app.ai.explore;

import android.view.View;

import com.melsano.app.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(customSourceId, "$customSourceId");
        SettingsController settingsController = this.owner;
        MainActivity mainActivity = settingsController.activity;
        mainActivity.saveCustomSourceSelection(position, customSourceId);
        if (mainActivity.isPortrait()) {
            settingsController.selectBottomTab(true);
            return;
        }
        View view = settingsController.settingsOverlay;
        if (view != null) {
            view.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("settingsOverlay");
            throw null;
        }
    }
}
