package app.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function1;

/**
 * Watches the default network and reports whether it is validated (really reaches the Internet).
 * PlayerManager registers and unregisters the callback itself; the callbacks post NetworkCheckTask
 * to the main handler, which calls onChange only when the state flips.
 */
public final class NetworkMonitor {
    public final ConnectivityManager connectivityManager;
    public final Handler handler;
    public final Function1<? super Boolean, ?> onChange;
    public final MonitorCallback networkCallback;
    public boolean registered;
    public boolean validated;

    public NetworkMonitor(Context context, Function1<? super Boolean, ?> onChange) {
        this.onChange = onChange;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A main-looper handler, so state changes are handled on the main thread, not on the
        // connectivity callback thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.networkCallback = new MonitorCallback(this);
        // Until the first callback the state is read from the system once.
        this.validated = isValidated();
    }

    /**
     * True when the active network has NET_CAPABILITY_VALIDATED. A network that is only connected
     * (captive portal, no route) counts as down.
     */
    public final boolean isValidated() {
        ConnectivityManager manager = this.connectivityManager;
        // With no connectivity service, the device is treated as offline.
        if (manager == null) {
            return false;
        }
        try {
            Network network = manager.getActiveNetwork();
            // No default network at all, for example when every link is down.
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            // Missing capabilities (the network was just lost) count as down, the same as an
            // unvalidated network.
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state is unknown; playback is not blocked.
            return true;
        }
    }
}
