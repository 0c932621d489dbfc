package app.ai.explore;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import runtime.RuntimeChecks;

/**
 * Clears references to a dismissed dialog according to kind.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final AlertDialog dialog;
    public final Object owner;

    public DismissListener(Object obj, AlertDialog am, int i) {
        this.kind = i;
        this.owner = obj;
        this.dialog = am;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0: {
                ChannelOverlay overlay = (ChannelOverlay) this.owner;
                RuntimeChecks.checkParameter("this$0", overlay);
                AlertDialog dialog = this.dialog;
                RuntimeChecks.checkParameter("$dialog", dialog);
                // The field is cleared only if it still points to this dialog, so a newer dialog
                // shown in the meantime is kept.
                if (RuntimeChecks.areEqual(overlay.fetchJob, dialog)) {
                    overlay.fetchJob = null;
                    return;
                }
                return;
            }
            case 1: {
                ChannelNumberHandler handler = (ChannelNumberHandler) this.owner;
                RuntimeChecks.checkParameter("this$0", handler);
                if (RuntimeChecks.areEqual(handler.exitDialog, this.dialog)) {
                    handler.exitDialog = null;
                }
                // Focus returns to the player after the search dialog closes.
                View view = handler.mainActivity.playerView;
                if (view != null) {
                    view.requestFocus();
                    return;
                }
                return;
            }
            default: {
                SettingsController controller = (SettingsController) this.owner;
                RuntimeChecks.checkParameter("this$0", controller);
                // Kind 2 and above remove the dialog from the controller's active set so it is not
                // kept after dismissal.
                controller.activeDialogs.remove(this.dialog);
                return;
            }
        }
    }
}
