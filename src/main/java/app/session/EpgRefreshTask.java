package app.session;

import app.update.EpgManager;

import com.melsano.app.ui.main.MainActivity;

/**
 * The network EPG refresh of MainActivity: starts the EPG update with downloads allowed, at most
 * once until cancelPendingCallbacks resets the guard. It is posted at start-up and again after the
 * EPG settings change (as epgRefreshRunnable).
 */
public final class EpgRefreshTask implements Runnable {
    public final MainActivity activity;

    public EpgRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.epgRefreshStarted) {
            // The flag is set before the update starts, so repeated posts start one update until
            // the guard is reset.
            mainActivity.epgRefreshStarted = true;
            // The application context keeps the update from holding on to the activity.
            EpgManager.startUpdate(mainActivity.getApplicationContext(), true);
        }
    }
}
