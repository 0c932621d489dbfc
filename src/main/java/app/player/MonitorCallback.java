/*
 * Receives ConnectivityManager network events and passes each one to its NetworkMonitor as a
 * NetworkCheckTask posted on the monitor's handler. The validated-state update and the onChange
 * call therefore run on that handler's thread, not on the callback thread. Every task is built
 * with initial set to false, so onChange fires only when the validated state really changes.
 */
package app.player;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import kotlin.jvm.internal.Intrinsics;

public final class MonitorCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor owner;

    public MonitorCallback(NetworkMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        NetworkMonitor monitor = this.owner;
        // Availability alone does not say whether the network is validated, so the monitor's own
        // isValidated() result is read and reported.
        boolean validated = monitor.isValidated();
        NetworkMonitor target = this.owner;
        monitor.handler.post(new NetworkCheckTask(false, validated, target));
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
        // Only NET_CAPABILITY_VALIDATED counts, so a network that is only connected still
        // counts as down.
        boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        NetworkMonitor monitor = this.owner;
        monitor.handler.post(new NetworkCheckTask(false, validated, monitor));
    }

    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        NetworkMonitor monitor = this.owner;
        // After a loss, another network may still be validated, so the monitor is asked again
        // rather than reporting false directly.
        boolean validated = monitor.isValidated();
        NetworkMonitor target = this.owner;
        monitor.handler.post(new NetworkCheckTask(false, validated, target));
    }
}
