/*
 * Clears an update helper's record of its open dialog when that dialog is dismissed. The three
 * kinds, tied to the download dialog and the two update prompts, run the same steps: the stored
 * dialog is cleared only if it is still the one this listener was built for.
 */
package app.update;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;

import app.update.AppUpdateHelper;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final AppUpdateHelper owner;
    public final AlertDialog dialog;

    public DialogDismissListener(AppUpdateHelper helper, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.owner = helper;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any kind other than 0 and 1 takes the default branch.
        switch (this.kind) {
            case 0:
                AppUpdateHelper helper = this.owner;
                Intrinsics.checkNotNullParameter(helper, "this$0");
                AlertDialog downloadDialog = this.dialog;
                Intrinsics.checkNotNullParameter(downloadDialog, "$downloadDialog");
                // If another dialog has since been stored in activeDialog, as UpdatePromptAction
                // does after dismissing the previous one, that newer dialog is left in place
                // rather than cleared.
                if (Intrinsics.areEqual(helper.activeDialog, downloadDialog)) {
                    helper.activeDialog = null;
                    return;
                }
                return;
            case 1:
                AppUpdateHelper helper2 = this.owner;
                Intrinsics.checkNotNullParameter(helper2, "this$0");
                AlertDialog promptDialog = this.dialog;
                Intrinsics.checkNotNullParameter(promptDialog, "$dialog");
                if (Intrinsics.areEqual(helper2.activeDialog, promptDialog)) {
                    helper2.activeDialog = null;
                    return;
                }
                return;
            default:
                AppUpdateHelper helper3 = this.owner;
                Intrinsics.checkNotNullParameter(helper3, "this$0");
                AlertDialog promptDialog2 = this.dialog;
                Intrinsics.checkNotNullParameter(promptDialog2, "$dialog");
                if (Intrinsics.areEqual(helper3.activeDialog, promptDialog2)) {
                    helper3.activeDialog = null;
                    return;
                }
                return;
        }
    }
}
