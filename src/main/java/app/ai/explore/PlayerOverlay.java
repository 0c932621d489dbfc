/*
 * Holds the player's on-screen menu: the activity, handler, container and buttons are assigned
 * from outside, and these methods build buttons, refresh their labels and fade the menu out.
 * scheduleHide and hideOverlay share hideRunnable on handler: every schedule first removes the
 * pending run, so the menu hides four seconds after the last call, and hideOverlay removes any
 * pending run before starting its own fade. handler and hideRunnable must be set before either
 * method runs, since handler is dereferenced with no check.
 */
package app.ai.explore;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.session.UiThreadTask;

import app.player.AspectRatio;
import app.player.AudioBoostManager;

import com.melsano.app.ui.main.MainActivity;

import kotlin.NoWhenBranchMatchedException;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.functions.Function0;
import android.graphics.Typeface;

/**
 * The player overlay's state: the int constructor leaves it empty for the caller to fill.
 */
public final class PlayerOverlay {
    /**
     * MainActivity fills the fields after construction; the boost manager and the callbacks are
     * typed Object, and their users cast them to the type they expect.
     */
    public MainActivity activity;
    public Object audioBoostManager;
    public Object aspectRatioCallback;
    public Object sourceCallback;
    public Object settingsCallback;
    public Object restoreFocusCallback;
    public Handler handler;
    public LinearLayout container;
    public Button volumeButton;
    public Button ratioButton;
    public TextView titleView;
    /**
     * The task scheduleHide posts and hideOverlay removes; it must be set before either is called.
     */
    public Runnable hideRunnable;

    /**
     * Expects activity to hold the MainActivity; the button is sized in dp by multiplying by the
     * display density.
     */
    public Button createOverlayButton(String label, Function0 action) {
        AppCompatActivity activity = this.activity;
        // Sizes below are in dp turned into pixels: at density 2.0 the button is 104 px tall with
        // 8 px margins on each side.
        float density = activity.getResources().getDisplayMetrics().density;
        Button button = new Button(activity);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(11f);
        button.setTypeface(null, Typeface.BOLD);
        button.setBackgroundColor(Color.parseColor("#1C2128"));
        button.setFocusable(true);
        // Width 0 with weight 1 makes all buttons in the row share its width equally, whatever
        // their labels.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) (52 * density), 1f);
        int margin = (int) (4 * density);
        layoutParams.setMargins(margin, 0, margin, 0);
        button.setLayoutParams(layoutParams);
        // The focus listener gets both the button and this overlay, so focus changes can reach
        // overlay state as well as the button.
        button.setOnFocusChangeListener(new FocusColorListener(button, this));
        button.setOnClickListener(new InvokeClickListener(action));
        return button;
    }

    public void hideOverlay() {
        this.handler.removeCallbacks(this.hideRunnable);
        View menu = this.container;
        if (menu != null) {
            // Cancelling first stops any running animation so the fade starts from the current
            // alpha and position.
            menu.animate().cancel();
            menu.animate().alpha(0f).translationY(40f).setDuration(200L)
                    .withEndAction(new UiThreadTask(menu, 11, this)).start();
        }
    }

    public void scheduleHide() {
        Handler handler = this.handler;
        Runnable hideTask = this.hideRunnable;
        handler.removeCallbacks(hideTask);
        // For example, calls at 0 s and 3 s leave one pending run, firing at 7 s.
        handler.postDelayed(hideTask, 4000L);
    }

    public void updateAspectRatioLabel(AspectRatio ratio) {
        // Only the first three ordinals have labels; any other value throws
        // NoWhenBranchMatchedException.
        int ordinal = ratio.ordinal();
        String ratioLabel;
        if (ordinal == 0) ratioLabel = "16:9 Chu\u1ea9n (Fit)";
        else if (ordinal == 1) ratioLabel = "C\u1eaft Vi\u1ec1n (Zoom)";
        else if (ordinal == 2) ratioLabel = "Tr\u00e0n Vi\u1ec1n (Fill)";
        else throw new NoWhenBranchMatchedException();
        TextView button = this.ratioButton;
        // The label is computed first, so an unknown ordinal throws even when ratioButton is null.
        if (button == null) return;
        button.setText("\ud83d\udcd0 T\u1ec9 L\u1ec7 H\u00ecnh\n[ " + ratioLabel + " ]");
    }

    public void updateVolumeLabel() {
        // The cast throws ClassCastException if audioBoostManager holds another type.
        int boostPercent = ((AudioBoostManager) this.audioBoostManager).boostPercent;
        String dbStr = "Chu\u1ea9n";
        // Only 125, 150, 175 and 200 have dB labels; any other percent such as 100 or 110 keeps
        // the default text, e.g. 150 shows "[ 150% • +5.0dB ]".
        if (boostPercent == 125) dbStr = "+2.5dB";
        else if (boostPercent == 150) dbStr = "+5.0dB";
        else if (boostPercent == 175) dbStr = "+7.5dB";
        else if (boostPercent == 200) dbStr = "+10.0dB (MAX)";
        TextView button = this.volumeButton;
        if (button == null) return;
        button.setText("\ud83d\udd0a \u00c2m L\u01b0\u1ee3ng\n[ " + boostPercent + "% \u2022 " + dbStr + " ]");
    }

    /**
     * The argument is ignored and every field starts null, so the caller must assign them before
     * use.
     */
    public PlayerOverlay(int i) {}
}
