/*
 * One-argument function, invoked with an Activity, that shows the prompt offering a newly found
 * update. It dismisses any dialog the helper still has open, builds an alert with the version in
 * the title and the release notes in the message, stores it as the helper's active dialog and
 * shows it. Accepting hands the APK URL, version and SHA-256 value to a DialogClickListener that
 * starts the download; cancelling only closes the dialog. The two modes differ only in the mode
 * and kind codes given to the listeners.
 */
package app.update;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.view.View;

import com.melsano.app.R;

import app.update.AppUpdateHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdatePromptAction extends Lambda implements Function1 {
    public final int mode;
    public final AppUpdateHelper owner;
    public final String remoteVersion;
    public final String releaseNotes;
    public final String apkUrl;
    public final String sha256;

    public UpdatePromptAction(AppUpdateHelper helper, String remoteVersion, String releaseNotes, String apkUrl,
            String sha256, int mode) {
        // Arity 1 matches the single Activity argument invoke receives.
        super(1);
        this.mode = mode;
        this.owner = helper;
        this.remoteVersion = remoteVersion;
        this.releaseNotes = releaseNotes;
        this.apkUrl = apkUrl;
        this.sha256 = sha256;
    }

    @Override
    public final Object invoke(Object host) {
        switch (this.mode) {
            case 0: {
                Activity activity = (Activity) host;
                AppUpdateHelper helper = this.owner;
                Intrinsics.checkNotNullParameter(activity, "act");
                // Failures while dismissing the old dialog are swallowed so the new prompt still
                // appears.
                try {
                    AlertDialog previous = helper.activeDialog;
                    if (previous != null) previous.dismiss();
                } catch (Throwable ignored) {
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert);
                String version = this.remoteVersion;
                builder.setTitle("Phát hiện phiên bản mới: ".concat(version));
                builder.setMessage("Nội dung cập nhật:\n" + this.releaseNotes
                        + "\n\nBạn có muốn tải về và cài đặt bản cập nhật ngay bây giờ không?");
                // Mode 0 of the click listener starts the download with the captured URL, version
                // and hash.
                builder.setPositiveButton("Cập nhật", new DialogClickListener(helper, this.apkUrl, version, this.sha256, 0));
                builder.setNegativeButton("Hủy", null);
                AlertDialog dialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                // Stored before show and before the listener is attached; the dismiss listener
                // clears this field only while it still holds this dialog.
                helper.activeDialog = dialog;
                dialog.setOnDismissListener(new DialogDismissListener(helper, dialog, 1));
                dialog.show();
                View focusTarget = dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL);
                if (focusTarget != null) {
                    focusTarget.requestFocus();
                }
                // The dialog is shown before invoke returns, and nothing here waits for the user's
                // choice.
                return Unit.INSTANCE;
            }
            // Every mode other than 0 comes here; it pairs click mode 1 with dismiss kind 2.
            default: {
                Activity activity = (Activity) host;
                AppUpdateHelper helper = this.owner;
                Intrinsics.checkNotNullParameter(activity, "act");
                try {
                    AlertDialog previous = helper.activeDialog;
                    if (previous != null) previous.dismiss();
                } catch (Throwable ignored) {
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert);
                String version = this.remoteVersion;
                builder.setTitle("Phát hiện phiên bản mới: ".concat(version));
                builder.setMessage("Nội dung cập nhật:\n" + this.releaseNotes
                        + "\n\nBạn có muốn tải về và cài đặt bản cập nhật ngay bây giờ không?");
                builder.setPositiveButton("Cập nhật", new DialogClickListener(helper, this.apkUrl, version, this.sha256, 1));
                builder.setNegativeButton("Hủy", null);
                AlertDialog dialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                helper.activeDialog = dialog;
                dialog.setOnDismissListener(new DialogDismissListener(helper, dialog, 2));
                dialog.show();
                View focusTarget = dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL);
                if (focusTarget != null) {
                    focusTarget.requestFocus();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
