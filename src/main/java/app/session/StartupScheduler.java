package app.session;

import app.update.EpgManager;

import com.melsano.app.ui.main.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Start-up scheduler of MainActivity (kind 4), posted on every onStart and removed in onStop. It
 * registers the EPG listener that refreshes the "now playing" line of the channel list, then
 * schedules the cached EPG load, the network EPG refresh and the daily update check, so that the
 * first frames of playback are not slowed down by them.
 */
public final class StartupScheduler implements Runnable {
    public final int kind;
    public final MainActivity activity;
    // EpgManager holds the listener weakly; this keeps it alive while the activity lives.
    public MainActivityAction epgListener;

    public StartupScheduler(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Posted with a delay, so an activity that closed in the meantime schedules nothing.
        if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
            return;
        }
        // One listener per scheduler, reused on every start. The weak reference then keeps
        // pointing at this same object.
        if (this.epgListener == null) {
            this.epgListener = new MainActivityAction(0, mainActivity);
        }
        // Registered again on each run, replacing any listener set before.
        EpgManager.listenerRef = new WeakReference(this.epgListener);
        // EPG from the cache first, then from the network, then the update check.
        mainActivity.mainHandler.removeCallbacks(mainActivity.epgCacheLoadRunnable);
        mainActivity.mainHandler.postDelayed(mainActivity.epgCacheLoadRunnable, 1000L);
        mainActivity.mainHandler.removeCallbacks(mainActivity.epgRefreshRunnable);
        mainActivity.mainHandler.postDelayed(mainActivity.epgRefreshRunnable, 5000L);
        mainActivity.mainHandler.removeCallbacks(mainActivity.updateCheckRunnable);
        mainActivity.mainHandler.postDelayed(mainActivity.updateCheckRunnable, 10000L);
    }
}
