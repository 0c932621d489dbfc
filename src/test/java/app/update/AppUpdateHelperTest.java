/*
 * Drives MainActivity's in-app update flow against the update manifest that StandIn serves. The
 * first test goes from the check button through the new-version dialog and the download to the
 * install intent. The second counts manifest requests in StandIn.log to show the automatic check,
 * the same-day limit and the settings check. It then marks the installed version as current, and
 * finally downloads with an altered checksum and expects no installer. Host.await drives the
 * looper until each asynchronous result shows.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.melsano.app.Host;
import com.melsano.app.R;
import com.melsano.app.StandIn;
import com.melsano.app.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28: the update check finds the stand-in's newer release, downloads and checks it and hands it to the installer; the daily limit, the quiet check of the settings, the latest-version answer and a wrong SHA-256. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppUpdateHelperTest {

    private static MainActivity launch() throws Exception {
        // StandIn is started before the activity exists, because the automatic check that the
        // second test counts begins from the launch.
        StandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        return activity;
    }

    private static String title(Dialog dialog) {
        // Returns an empty string when there is no dialog or no alertTitle view, so the await
        // lambdas can call startsWith without null checks.
        TextView title = dialog == null ? null : dialog.findViewById(R.id.alertTitle);
        return title == null ? "" : title.getText().toString();
    }

    private static long manifestRequests() {
        // Counts only successful fetches of the manifest, since StandIn logs one line per request.
        return StandIn.log.stream().filter(line -> line.equals("GET https://updates.example/melsano/update.json 200")).count();
    }

    @Test
    public void checkButtonFindsNewerVersionThenDownloadsChecksAndHandsItToTheInstaller() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_check_update).performClick();
        // The dialog appears only after the network fetch, so the looper is driven until its title
        // matches.
        Host.await(() -> title(ShadowDialog.getLatestDialog()).startsWith("Phát hiện phiên bản mới: 6.1.0"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("Phiên bản 6.1.0 (68)"));

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button, so the download progress dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Đang tải bản cập nhật 6.1.0", title(ShadowDialog.getLatestDialog()));
        Host.await(() -> "Tải thành công! Đang mở trình cài đặt...".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity pops the earliest intent the activity started, which here is the
        // installer.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is handed over as a content URI from the app's FileProvider, with the read grant
        // checked below.
        assertEquals("content://com.melsano.app.fileprovider/updates_external/MelsaNo-6.1.0.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void dailyAndSettingsChecksThenLatestVersionThenWrongChecksumIsRefused() throws Exception {
        MainActivity activity = launch();
        // The count is taken from here because tests in the same JVM share StandIn.log.
        long before = manifestRequests();
        // The automatic check, 10 s after the start, finds the newer version and records the day.
        Host.await(() -> title(ShadowDialog.getLatestDialog()).startsWith("Phát hiện phiên bản mới"));
        assertEquals(before + 1, manifestRequests());
        // A second check on the same day leaves the request count at before + 1, as the next
        // assertion shows.
        activity.appUpdateHelper.checkForUpdates(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, manifestRequests());
        // Opening the settings checks again, quietly.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Host.await(() -> manifestRequests() == before + 2);

        // With that version installed, the button answers that it is the latest.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "6.1.0";
        activity.findViewById(R.id.btn_check_update).performClick();
        Host.await(() -> "Bạn đang sử dụng phiên bản mới nhất!".equals(ShadowToast.getTextOfLatestToast()));

        // A download whose SHA-256 is not the manifest's is refused, and nothing is installed.
        UpdateInfo info = activity.appUpdateHelper.fetchUpdateInfo();
        // Passes the manifest's SHA-256, with its first two characters replaced by 00, as the
        // expected digest.
        AppUpdateHelper.downloadUpdate(activity.appUpdateHelper, info.apkUrl, info.remoteVersion, "00" + info.sha256.substring(2));
        Host.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Tải bản cập nhật thất bại"));
        // No install intent is queued after the refused download.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
