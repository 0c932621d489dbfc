package app.storage;

import android.app.Activity;

/**
 * A fragment manager as its lifecycle-callbacks dispatcher sees it: the parent fragment (with its
 * parentManager()), the host with its activity, and the manager's own dispatcher.
 */
public abstract class ScreenManager {
    public ScreenManager parent;
    public Host host;
    public IptvStorageManager lifecycleDispatcher;

    /**
     * Subclasses give the parent fragment's manager. Walks up the chain go through it.
     */
    public abstract ScreenManager parentManager();

    /** The host of the fragments. */
    public static class Host {
        public Activity activity;
    }
}
