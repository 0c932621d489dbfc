/*
 * Wraps three unrelated one-argument callbacks in a single Kotlin function object, and the kind
 * value picks which one runs when it is invoked. Kind 0 cancels a pending Runnable on a
 * HandlerDispatcher's handler. Kind 1 schedules a PlayNowButtonTask for a StreamCandidate on a
 * SettingsController's UI thread. Any other kind is given an Activity: it shows a toast and then
 * either opens the system package installer for a downloaded APK or sends the user to the
 * unknown-sources settings screen. Every path returns Unit.INSTANCE.
 */
package app.concurrent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.agent.StreamCandidate;

import app.ai.explore.SettingsController;

import app.update.CallbackAction;

import app.update.UpdateErrorToast;

import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.update.AppUpdateHelper;

import kotlin.jvm.internal.Intrinsics;

public final class ApkInstallHandler extends Lambda implements Function1 {
    /**
     * Branch selector: 0 and 1 have their own cases, and every other value falls through to the
     * APK install path.
     */
    public final int kind;
    /**
     * Cast by kind to HandlerDispatcher, SettingsController or AppUpdateHelper, so the constructor
     * caller must pair it with the matching kind.
     */
    public final Object owner;
    /**
     * Cast by kind to Runnable, Button or File. A mismatched pairing only fails with a
     * ClassCastException at invoke time.
     */
    public final Object thread;

    public ApkInstallHandler(Object owner, int kind, Object thread) {
        // Declares an arity of 1 to the Kotlin Lambda base.
        super(1);
        this.kind = kind;
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public final Object invoke(Object arg) {
        int i = this.kind;
        switch (i) {
            case 0:
                ((HandlerDispatcher) this.owner).handler.removeCallbacks((Runnable) this.thread);
                return Unit.INSTANCE;
            case 1:
                StreamCandidate streamCandidate = (StreamCandidate) arg;
                // Fails fast with the name "entry" if the argument is null.
                Intrinsics.checkNotNullParameter(streamCandidate, "entry");
                SettingsController settingsController = (SettingsController) this.owner;
                Button button = (Button) this.thread;
                // The button work is marshalled onto the activity's main thread, because views may
                // only be touched there.
                settingsController.activity.runOnUiThread(new app.ai.explore.PlayNowButtonTask(settingsController, button, streamCandidate, 5));
                return Unit.INSTANCE;
            default:
                Activity activity = (Activity) arg;
                Intrinsics.checkNotNullParameter(activity, "a");
                // The toast is shown before the host activity is checked, so it appears even when
                // the install step is skipped.
                Toast.makeText(activity, "Tải thành công! Đang mở trình cài đặt...", Toast.LENGTH_SHORT).show();
                AppUpdateHelper appUpdateHelper = (AppUpdateHelper) this.owner;
                File file = (File) this.thread;
                Activity hostActivity = appUpdateHelper.activityRef.get();
                // If the reference no longer yields an activity, nothing further happens.
                if (hostActivity != null) {
                    try {
                        if (hostActivity.getPackageManager().canRequestPackageInstalls()) {
                            // The authority must match a FileProvider declared for this package.
                            // Otherwise getUriForFile throws, and the catch below reports it.
                            Uri uri = FileProvider.getUriForFile(hostActivity, hostActivity.getPackageName() + ".fileprovider", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // Read access to the content URI is granted, so the installer can
                            // open the file through the FileProvider.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            hostActivity.startActivity(intent);
                        } else {
                            // Without install permission, this opens the per-app unknown-sources
                            // screen for this package and does not retry the install.
                            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            settingsIntent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            hostActivity.startActivity(settingsIntent);
                            // Tells the helper that permission was requested, so the flow can
                            // continue elsewhere.
                            appUpdateHelper.post(CallbackAction.INSTALL_PERMISSION);
                        }
                    } catch (Exception e) {
                        Log.e("AppUpdateHelper", "Không mở được trình cài đặt APK", e);
                        // Every failure in this block is logged and also posted to the helper as
                        // an UpdateErrorToast.
                        appUpdateHelper.post(new UpdateErrorToast(5, e));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
