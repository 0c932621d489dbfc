package app.session;

import androidx.media3.common.Player;

import app.player.PlayerManager;
import app.player.SourceEntry;

import com.melsano.app.data.model.Channel;
import com.melsano.app.ui.main.MainActivity;

import java.util.List;

/**
 * Timers restarted by every Playing state (MainActivityCollector variant 3). Kind 0, after 3 s,
 * hides the touch control bar again; kind 1, after 30 s of playback, remembers the source that
 * plays as the channel's last good source, which PlayerManager.play tries first next time.
 */
public final class DelayedUiTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public DelayedUiTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                mainActivity.setControlsVisible(false);
                break;
            // Every kind other than 0 takes this branch.
            default: {
                PlayerManager playerManager = mainActivity.playerManager;
                // The timer can fire after the player is released; nothing is stored then.
                if (playerManager == null || playerManager.released) {
                    return;
                }
                Channel channel = playerManager.currentChannel;
                List sources = playerManager.sources;
                int index = playerManager.sourceIndex;
                // Only a source that is really playing right now is remembered.
                if (channel == null || index < 0 || index >= sources.size()
                        || playerManager.player.getPlaybackState() != Player.STATE_READY) {
                    return;
                }
                SourceEntry source = (SourceEntry) sources.get(index);
                // One key per channel id, holding the source id and overwriting the previous one.
                // apply() writes to disk asynchronously.
                playerManager.settings.prefs.edit().putString("last_good_source_" + channel.getId(), source.id).apply();
                break;
            }
        }
    }
}
