package app.player;

import androidx.media3.common.C;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

/**
 * Load retries for the player: a 404 or 410 is not retried, so the error reaches PlayerListener at
 * once and the next source is tried; other errors are retried by the player a few times.
 */
public final class LoadErrorPolicy extends DefaultLoadErrorHandlingPolicy {
    public final PlayerManager manager;

    public LoadErrorPolicy(PlayerManager manager) {
        // Sets the minimum retry count for a load: a maxInPlaceRetry of 2 allows 3 retries before
        // the error is raised.
        super(manager.config.maxInPlaceRetry + 1);
        this.manager = manager;
    }

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        if (loadErrorInfo.exception instanceof HttpDataSource.InvalidResponseCodeException
                && PlaybackRecoveryPolicy.isPermanentHttpError(((HttpDataSource.InvalidResponseCodeException) loadErrorInfo.exception).responseCode)) {
            // TIME_UNSET means no retry, so this load fails at once instead of being attempted
            // again.
            return C.TIME_UNSET;
        }
        return super.getRetryDelayMsFor(loadErrorInfo);
    }
}
