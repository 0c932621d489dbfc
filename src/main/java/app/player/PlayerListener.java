package app.player;

import android.media.audiofx.LoudnessEnhancer;
import android.util.Log;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;

import com.melsano.app.data.model.Channel;
import com.melsano.app.data.model.PlaybackUiState;

import java.util.List;

/**
 * The playback state machine of PlayerManager. It turns player events into PlaybackUiState
 * updates and decides what to do on trouble: a buffering timeout, an in-place reconnect for a
 * transient error, a smaller player for decoder errors, or the next source.
 */
public final class PlayerListener implements Player.Listener {
    /**
     * Logs use the manager's tag, so listener and manager messages show up together.
     */
    private static final String TAG = "PlayerManager";

    public final PlayerManager manager;
    // Session and source index that last reached READY; buffering after that is a rebuffer.
    public long readySession = -1L;
    public int readySourceIndex = -1;
    // The player was rebuilt with the 720p cap after a decoder error.
    public boolean decoderFallbackUsed;
    /**
     * At most one delayed reconnect is pending. A new error removes the old one before it posts
     * its own.
     */
    public Runnable pendingReconnect;

    public PlayerListener(PlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        PlayerManager pm = this.manager;
        if (pm.released || pm.currentChannel == null) {
            return;
        }
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                // A READY on this same session and source index means playback was running, so
                // this is a rebuffer. A new session or source index does not match until it
                // reaches READY itself.
                if (readySession == pm.session && readySourceIndex == pm.sourceIndex) {
                    pm.rebuffering = true;
                }
                // Stable playback was interrupted, so the counters are not reset yet.
                if (pm.pendingSwitchTask != null) {
                    pm.mainHandler.removeCallbacks(pm.pendingSwitchTask);
                    pm.pendingSwitchTask = null;
                }
                pm.scheduleBufferingRetry();
                break;
            case Player.STATE_READY:
                // READY ends the buffering wait, so the pending buffering retry is cancelled.
                pm.cancelRetry();
                pm.waitingForNetwork = false;
                readySession = pm.session;
                readySourceIndex = pm.sourceIndex;
                attachAudioBoost(pm.player.getAudioSessionId());
                publishPlaying();
                // After a while of smooth playback the retry counters start from zero again.
                if (pm.pendingSwitchTask != null) {
                    pm.mainHandler.removeCallbacks(pm.pendingSwitchTask);
                }
                pm.pendingSwitchTask = new RetryTask(pm, pm.session, 0);
                pm.mainHandler.postDelayed(pm.pendingSwitchTask, pm.config.stablePlaybackResetMs);
                break;
            case Player.STATE_ENDED:
                // A live stream that ends is reconnected on the same source.
                if (pm.active && pm.ready) {
                    PlayerManager.prepareWithDefaults(pm, ReconnectReason.RECONNECT, 6);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        final PlayerManager pm = this.manager;
        if (pm.released || pm.currentChannel == null) {
            return;
        }
        Log.w(TAG, "Player error " + error.getErrorCodeName() + " on source " + pm.sourceIndex, error);
        pm.cancelRetry();
        // Without a validated network, an error waits for the network. It uses up no in-place
        // retry and no source.
        if (!pm.networkMonitor.isValidated()) {
            pm.waitForNetwork();
            return;
        }
        int code = error.errorCode;
        // The live window moved on: start again at the live edge of the same source.
        if (code == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            pm.player.seekToDefaultPosition();
            // After an error the player is idle, so prepare is needed after the seek to load
            // again.
            pm.player.prepare();
            return;
        }
        // Decoder trouble: rebuild the player once with the 720p cap, which low-end TV boxes can
        // decode, and give it back to the screen.
        if (code >= PlaybackException.ERROR_CODE_DECODER_INIT_FAILED
                && code <= PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED && !decoderFallbackUsed) {
            decoderFallbackUsed = true;
            // The listener is removed before release, so events from the old player no longer
            // reach this state machine.
            ExoPlayer old = pm.player;
            old.removeListener(this);
            old.release();
            pm.player = pm.createPlayer(true);
            // Holders of the old player must switch to the new instance, because the old one is
            // already released.
            if (pm.playerReplacedListener != null) {
                pm.playerReplacedListener.invoke(pm.player);
            }
            PlayerManager.prepareWithDefaults(pm, ReconnectReason.RECONNECT, 6);
            return;
        }
        boolean permanent = false;
        Throwable cause = error.getCause();
        // Only an HTTP status from the data source can mark an error permanent. Any other cause,
        // such as a timeout, is treated as transient.
        if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
            permanent = PlaybackRecoveryPolicy.isPermanentHttpError(((HttpDataSource.InvalidResponseCodeException) cause).responseCode);
        }
        if (!permanent && pm.retryCount < pm.config.maxInPlaceRetry) {
            pm.retryCount++;
            // The session and index are captured so that a reconnect posted for an earlier channel
            // or source is dropped when it runs.
            final long session = pm.session;
            final int index = pm.sourceIndex;
            if (pendingReconnect != null) {
                pm.mainHandler.removeCallbacks(pendingReconnect);
            }
            pendingReconnect = new Runnable() {
                @Override
                public void run() {
                    pendingReconnect = null;
                    if (!pm.released && pm.active && pm.session == session && pm.sourceIndex == index) {
                        PlayerManager.prepareWithDefaults(pm, ReconnectReason.RECONNECT, 6);
                    }
                }
            };
            pm.mainHandler.postDelayed(pendingReconnect, pm.config.transientRetryDelayMs);
            return;
        }
        pm.switchSource(error.getErrorCodeName(), Integer.valueOf(code));
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        PlayerManager pm = this.manager;
        // Size changes are published only in READY, so a change during preparation does not show a
        // Playing state early.
        if (!pm.released && pm.player.getPlaybackState() == Player.STATE_READY) {
            publishPlaying();
        }
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        // The effect belongs to the old session, so it is released before attaching to the new id.
        this.manager.audioBoostManager.release();
        attachAudioBoost(audioSessionId);
    }

    /**
     * Puts the loudness enhancer of the audio boost on the player's audio session, once per
     * session id, and applies the saved boost.
     */
    public final void attachAudioBoost(int audioSessionId) {
        AudioBoostManager booster = this.manager.audioBoostManager;
        // A session id of 0 means no session is assigned yet, so there is nothing to attach to.
        if (audioSessionId == 0) {
            return;
        }
        // The lock covers only the check. Release and creation below run outside it.
        synchronized (booster) {
            if (booster.loudnessEnhancer != null && booster.audioSessionId == audioSessionId) {
                return;
            }
        }
        booster.release();
        try {
            booster.loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
            booster.audioSessionId = audioSessionId;
            booster.applyBoost(booster.boostPercent);
        } catch (Throwable e) {
            // Some devices have no audio effects; playback goes on without the boost.
            Log.w("AudioBoostManager", "LoudnessEnhancer unavailable", e);
            booster.loudnessEnhancer = null;
        }
    }

    public final void publishPlaying() {
        PlayerManager pm = this.manager;
        Channel channel = pm.currentChannel;
        if (channel == null || pm.stateListener == null) {
            return;
        }
        List sources = pm.sources;
        // An out-of-range source index shows an empty label instead of throwing.
        String label = pm.sourceIndex >= 0 && pm.sourceIndex < sources.size()
                ? ((SourceEntry) sources.get(pm.sourceIndex)).label : "";
        VideoSize size = pm.player.getVideoSize();
        Format format = pm.player.getVideoFormat();
        // An unknown frame rate, or no video format yet, is reported as 0.
        float fps = format != null && format.frameRate > 0f ? format.frameRate : 0f;
        pm.stateListener.invoke(new PlaybackUiState.Playing(channel.getName(), label, size.width, size.height, fps));
    }
}
