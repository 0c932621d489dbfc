/*
 * A dialog button handler whose mode selects what a click does, with its target and three
 * arguments cast back to the types that mode needs. Modes 0 and 1 both start an update download
 * from a helper with the APK URL, remote version and SHA-256 value; any other mode stores the AI
 * provider picked in a choice list and confirms it with a toast.
 */
package app.update;

import android.content.DialogInterface;

import app.ai.explore.SettingsController;
import app.update.AppUpdateHelper;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Meaning depends on mode: the update helper for 0 and 1, an IntRef holding the picked index
     * otherwise.
     */
    public final Object target;
    public final Serializable firstArg;
    public final Object secondArg;
    public final Serializable thirdArg;

    public DialogClickListener(Object target, Serializable firstArg, Object secondArg, Serializable thirdArg, int mode) {
        this.mode = mode;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored; each mode reads only the fields fixed at construction.
        switch (this.mode) {
            case 0:
                AppUpdateHelper helper = (AppUpdateHelper) this.target;
                String apkUrl = (String) this.firstArg;
                String remoteVersion = (String) this.secondArg;
                String sha256 = (String) this.thirdArg;
                // A null captured argument throws here, before the download starts.
                Intrinsics.checkNotNullParameter(helper, "this$0");
                Intrinsics.checkNotNullParameter(apkUrl, "$apkUrl");
                Intrinsics.checkNotNullParameter(remoteVersion, "$remoteVersion");
                Intrinsics.checkNotNullParameter(sha256, "$sha256");
                AppUpdateHelper.downloadUpdate(helper, apkUrl, remoteVersion, sha256);
                return;
            case 1:
                AppUpdateHelper helper2 = (AppUpdateHelper) this.target;
                String apkUrl2 = (String) this.firstArg;
                String remoteVersion2 = (String) this.secondArg;
                String sha2562 = (String) this.thirdArg;
                Intrinsics.checkNotNullParameter(helper2, "this$0");
                Intrinsics.checkNotNullParameter(apkUrl2, "$apkUrl");
                Intrinsics.checkNotNullParameter(remoteVersion2, "$remoteVersion");
                Intrinsics.checkNotNullParameter(sha2562, "$sha256");
                AppUpdateHelper.downloadUpdate(helper2, apkUrl2, remoteVersion2, sha2562);
                return;
            default:
                Ref.IntRef ref = (Ref.IntRef) this.target;
                String[] providers = (String[]) this.firstArg;
                SettingsController controller = (SettingsController) this.secondArg;
                String[] labels = (String[]) this.thirdArg;
                // Read at click time, not at construction, so any change made to the shared IntRef
                // after this listener was built is seen.
                int index = ref.element;
                // Indices outside 0 to 3, such as -1, leave the setting untouched and show no
                // toast.
                if (index >= 0 && index < 4) {
                    SourceStore store = controller.prefManager;
                    String provider = providers[index];
                    Intrinsics.checkNotNullParameter(provider, "provider");
                    // apply writes asynchronously; the toast is posted without waiting for the
                    // write.
                    store.prefs.edit().putString("ai_provider", provider).apply();
                    SettingsController.postToast(controller, "Đã chọn: " + labels[ref.element]);
                    return;
                }
                return;
        }
    }
}
