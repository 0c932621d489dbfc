/*
 * Runs one of three MainActivity jobs chosen by the action code: starting the programme-guide
 * cache update once per activity, checking for app updates, or refreshing the channel overlay's
 * programme data. It is a plain Runnable meant to be posted. The update-check and refresh branches
 * do nothing, rather than throw, when their helper or controller is not set yet.
 */
package app.session;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import app.ai.explore.ChannelOverlay;
import app.update.AppUpdateHelper;
import app.update.EpgManager;
import app.update.UpdateCheckTask;

import com.melsano.app.ui.main.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityRunnable(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                // The flag is set before the update starts, so repeated runs on the same activity
                // start it only once.
                if (!mainActivity.epgCacheLoadStarted) {
                    mainActivity.epgCacheLoadStarted = true;
                    EpgManager epgManager = EpgManager.INSTANCE;
                    Context applicationContext = mainActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    // The application context is passed instead of the activity itself.
                    EpgManager.startUpdate(applicationContext, false);
                    break;
                }
                break;
            }
            case 1: {
                AppUpdateHelper appUpdateHelper = mainActivity.appUpdateHelper;
                if (appUpdateHelper != null) {
                    // The check is called with false, and it is skipped silently while the helper
                    // is still unset.
                    appUpdateHelper.checkForUpdates(false);
                    break;
                }
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Lifecycle states are ordered, so at least STARTED means STARTED or RESUMED; a
                // run that arrives while the activity is only created or is destroyed does
                // nothing.
                if (mainActivity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    ChannelOverlay channelOverlay = mainActivity.channelOverlayController;
                    if (channelOverlay != null) {
                        channelOverlay.refreshEpg();
                    }
                }
            }
        }
    }
}
