/*
 * Applies a custom source choice by saving its priority and id through the activity. It then
 * leaves the settings screen in a way that depends on orientation: in portrait it selects a bottom
 * tab, and otherwise it hides the settings overlay.
 */
package app.ai.explore;

import android.view.View;

import com.melsano.app.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

// Applies the custom source chosen in a dialog, then updates the settings view
public final class SourceSelectListener implements android.content.DialogInterface.OnClickListener {
    public final SettingsController owner;

    public final String customSourceId;
    public final int priority;

    public SourceSelectListener(SettingsController owner, int priority, String customSourceId) {
        this.owner = owner;
        this.priority = priority;
        this.customSourceId = customSourceId;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        String customSourceId = this.customSourceId;
        Intrinsics.checkNotNullParameter(customSourceId, "$customSourceId");
        SettingsController settingsController = this.owner;
        MainActivity mainActivity = settingsController.activity;
        mainActivity.saveCustomSourceSelection(priority, customSourceId);
        // Portrait returns right after the tab switch, so the overlay is only touched when the
        // screen is not in portrait.
        if (mainActivity.isPortrait()) {
            settingsController.selectBottomTab(true);
            return;
        }
        View view = settingsController.settingsOverlay;
        if (view != null) {
            view.setVisibility(View.GONE);
        } else {
            // A null overlay means the late-initialized field was never assigned, and this call
            // throws UninitializedPropertyAccessException, so the throw null after it is never
            // reached.
            Intrinsics.throwUninitializedPropertyAccessException("settingsOverlay");
            throw null;
        }
    }
}
