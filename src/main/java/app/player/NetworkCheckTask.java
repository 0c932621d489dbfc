package app.player;

public final class NetworkCheckTask implements Runnable {
    public final boolean enabled;
    public final boolean connected;
    public final NetworkMonitor owner;

    public NetworkCheckTask(boolean isInitialCheckDone, boolean isConnected, NetworkMonitor owner) {
        this.enabled = isInitialCheckDone;
        this.connected = isConnected;
        this.owner = owner;
    }

    @Override
    public void run() {
        // When enabled is false, the change is reported only if the state differs, so repeated
        // callbacks do not fire twice.
        if (!this.enabled) {
            boolean networkAvailable = this.connected;
            NetworkMonitor target = this.owner;
            if (networkAvailable == target.connected) {
                return;
            }
        }
        NetworkMonitor target2 = this.owner;
        // The state is written before the listener runs, so the listener sees the new value.
        target2.connected = this.connected;
        target2.onChange.invoke(this.connected);
    }
}
