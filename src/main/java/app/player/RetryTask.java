/*
 * A Runnable with two modes chosen by type. Type 0 clears the manager's retry counters. Any other
 * type reconnects from the first source. Both modes first check that the manager is not released
 * and its session still equals the one captured at creation, so a task left over from an older
 * session does nothing.
 */
package app.player;

public final class RetryTask implements Runnable {
    public final int type;
    public final PlayerManager playerManager;
    public final long expectedSessionId;

    public RetryTask(PlayerManager manager, long sessionId, int taskType) {
        this.type = taskType;
        this.playerManager = manager;
        this.expectedSessionId = sessionId;
    }

    @Override
    public void run() {
        if (this.type != 0) {
            PlayerManager manager = this.playerManager;
            if (!manager.released && manager.session == this.expectedSessionId && manager.active) {
                // With no validated network, the task waits for the network instead of
                // reconnecting, so no attempt is spent on a connection that cannot load.
                if (!this.playerManager.networkMonitor.isValidated()) {
                    this.playerManager.waitForNetwork();
                    return;
                }
                PlayerManager manager2 = this.playerManager;
                // Sets the index back to 0 so the reconnect starts from the first source in the
                // list.
                manager2.sourceIndex = 0;
                PlayerManager.prepareWithDefaults(manager2, ReconnectReason.RECONNECT, 6);
                return;
            }
            return;
        }

        PlayerManager manager = this.playerManager;
        if (!manager.released && manager.session == this.expectedSessionId) {
            // Clears all three counters together after a stable run, so the next failure starts
            // from a fresh retry budget.
            manager.unavailableRetries = 0;
            manager.pendingReset = false;
            manager.retryCount = 0;
        }
    }
}
