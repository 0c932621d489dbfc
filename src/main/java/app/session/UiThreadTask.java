package app.session;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;

import app.ai.explore.PlayerOverlay;

import com.melsano.app.data.model.PlaybackUiState;
import com.melsano.app.ui.main.MainActivity;
import kotlin.jvm.functions.Function0;

/**
 * UI-thread work of the player and overlays, one kind per caller: 9 publishes a player state to
 * the view model (its collector shows the status banner), 10 attaches a new player to the view,
 * 11 ends the quick menu's fade-out, 12 shows a short toast.
 */
public final class UiThreadTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public UiThreadTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // The types of target and arg depend on kind. A kind paired with other types fails with
        // ClassCastException.
        switch (this.kind) {
            case 9:
                ((MainActivity) this.target).viewModel.playbackState.tryEmit((PlaybackUiState) this.arg);
                return;
            case 10:
                ((MainActivity) this.target).playerView.setPlayer((ExoPlayer) this.arg);
                return;
            case 11: {
                // The faded-out menu leaves the layout and gets its resting alpha and offset back,
                // then focus returns to the list or the player.
                View view = (View) this.target;
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                view.setTranslationY(0f);
                ((Function0) ((PlayerOverlay) this.arg).restoreFocusCallback).invoke();
                return;
            }
            default:
                // Kind 12 and any other kind show the toast.
                Toast.makeText((Activity) this.target, (String) this.arg, Toast.LENGTH_SHORT).show();
        }
    }
}
