package app.player;

import androidx.media3.common.Player;

/**
 * Buffering timeout of PlayerManager (scheduleBufferingRetry). It only acts if the player is still
 * on the same session and source and still buffering: first it reconnects the same source a few
 * times, then it moves on to the next source.
 */
public final class BufferingRetryTask implements Runnable {
    public final PlayerManager manager;
    public final long session;
    public final int sourceIndex;
    public final long delayMs;

    public BufferingRetryTask(PlayerManager manager, long session, int sourceIndex, long delayMs) {
        this.manager = manager;
        this.session = session;
        this.sourceIndex = sourceIndex;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        PlayerManager pm = this.manager;
        // Clear the pending mark only if it still points at this task, so a newer task scheduled
        // meanwhile stays pending.
        if (pm.pendingRetry == this) {
            pm.pendingRetry = null;
        }
        // A stale timeout does nothing: the player was released or stopped, or the session or
        // source changed.
        if (pm.released || pm.session != this.session || pm.sourceIndex != this.sourceIndex || !pm.active) {
            return;
        }
        if (pm.player.getPlaybackState() != Player.STATE_BUFFERING) {
            return;
        }
        if (pm.retryCount < pm.config.maxInPlaceRetry) {
            // retryCount is not reset here, so once maxInPlaceRetry reconnects are used up, the
            // next timeout switches source.
            pm.retryCount++;
            PlayerManager.prepareWithDefaults(pm, ReconnectReason.RECONNECT, 6);
        } else {
            pm.switchSource("buffering timeout " + this.delayMs + "ms", null);
        }
    }
}
