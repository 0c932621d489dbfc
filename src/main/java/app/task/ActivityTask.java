package app.task;

import app.update.EpgManager;

import com.melsano.app.ui.main.MainActivity;

/**
 * The network EPG refresh of MainActivity: starts the EPG update with downloads allowed, at most
 * once until cancelPendingCallbacks resets the guard. It is posted at start-up and again after the
 * EPG settings change (as epgRefreshRunnable).
 */
public final class ActivityTask implements Runnable {
    public final MainActivity activity;

    public ActivityTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.settingsRequested) {
            mainActivity.settingsRequested = true;
            EpgManager.startUpdate(mainActivity.getApplicationContext(), true);
        }
    }
}
