/*
 * Adapts two single-argument callbacks so that each value reaches MainActivity on the UI thread:
 * kind 0 takes a playback state update and any other kind takes a replacement player. Both wrap
 * the value in a UiThreadTask with code 9 or 10 and hand it to runOnUiThread. That call runs the
 * task at once if it is already on the UI thread and posts it otherwise, so callers may be on any
 * thread.
 */
package app.session;

import androidx.media3.exoplayer.ExoPlayer;

import com.melsano.app.data.model.PlaybackUiState;
import com.melsano.app.ui.main.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainActivityCallback extends Lambda implements Function1 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityCallback(int kind, MainActivity activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: {
                PlaybackUiState state = (PlaybackUiState) value;
                // The cast comes before the null check, so a value of the wrong type fails with
                // ClassCastException and a null fails with the Kotlin null-parameter exception.
                Intrinsics.checkNotNullParameter(state, "state");
                MainActivity mainActivity = activity;
                mainActivity.runOnUiThread(new UiThreadTask(mainActivity, 9, state));
                return Unit.INSTANCE;
            }
            default: {
                ExoPlayer newPlayer = (ExoPlayer) value;
                Intrinsics.checkNotNullParameter(newPlayer, "newPlayer");
                MainActivity mainActivity = activity;
                mainActivity.runOnUiThread(new UiThreadTask(mainActivity, 10, newPlayer));
                return Unit.INSTANCE;
            }
        }
    }
}
