/*
 * Clears a dialog reference when that dialog is dismissed. The kind chooses the owner: a
 * ChannelOverlay's scheduleDialog, a ChannelNumberHandler's exitDialog, or otherwise this dialog's
 * entry in a SettingsController's activeDialogs.
 */
package app.ai.explore;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final AlertDialog dialog;
    /**
     * Cast in onDismiss to the type that matches kind, so owner and kind must be paired correctly
     * at construction or a ClassCastException follows.
     */
    public final Object owner;

    public DismissListener(Object owner, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0: {
                ChannelOverlay overlay = (ChannelOverlay) this.owner;
                Intrinsics.checkNotNullParameter(overlay, "this$0");
                AlertDialog dialog = this.dialog;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The field is cleared only if it still holds this dialog, so a newer dialog
                // stored after this one keeps its reference.
                if (Intrinsics.areEqual(overlay.scheduleDialog, dialog)) {
                    overlay.scheduleDialog = null;
                    return;
                }
                return;
            }
            case 1: {
                ChannelNumberHandler handler = (ChannelNumberHandler) this.owner;
                Intrinsics.checkNotNullParameter(handler, "this$0");
                if (Intrinsics.areEqual(handler.exitDialog, this.dialog)) {
                    handler.exitDialog = null;
                }
                // Focus returns to the player view whether or not the exitDialog field matched.
                View view = handler.activity.playerView;
                if (view != null) {
                    view.requestFocus();
                    return;
                }
                return;
            }
            default: {
                SettingsController controller = (SettingsController) this.owner;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                controller.activeDialogs.remove(this.dialog);
                return;
            }
        }
    }
}
