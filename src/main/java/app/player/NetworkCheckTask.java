package app.player;

public final class NetworkCheckTask implements Runnable {
    public final boolean initial;
    public final boolean validated;
    public final NetworkMonitor owner;

    public NetworkCheckTask(boolean initial, boolean validated, NetworkMonitor owner) {
        this.initial = initial;
        this.validated = validated;
        this.owner = owner;
    }

    @Override
    public void run() {
        // When initial is false, the change is reported only if the state differs, so repeated
        // callbacks do not fire twice.
        if (!this.initial) {
            boolean validated = this.validated;
            NetworkMonitor target = this.owner;
            if (validated == target.validated) {
                return;
            }
        }
        NetworkMonitor target2 = this.owner;
        // The state is written before the listener runs, so the listener sees the new value.
        target2.validated = this.validated;
        target2.onChange.invoke(this.validated);
    }
}
