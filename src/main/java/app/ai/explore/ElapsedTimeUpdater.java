/*
 * A runnable that writes a fixed prefix and an elapsed-seconds value into timeText, skipped when
 * the controller's activity is finishing or destroyed.
 */
package app.ai.explore;

import android.app.Activity;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

public final class ElapsedTimeUpdater implements Runnable {
    public final SettingsController holder;
    public final TextView timeText;
    public final double elapsedSeconds;

    public ElapsedTimeUpdater(SettingsController settingsController, TextView timeText, double elapsedSeconds) {
        this.holder = settingsController;
        this.timeText = timeText;
        this.elapsedSeconds = elapsedSeconds;
    }

    @Override
    public final void run() {
        SettingsController settingsController = this.holder;
        Activity activity = settingsController.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // %04.1f pads to at least four characters with one decimal, and Locale.US forces a dot:
        // 2.5 gives "02.5", 12.34 gives "12.3", and 123.4 stays "123.4".
        String elapsedText = String.format(Locale.US, "\u23f1\ufe0f %04.1fs", Arrays.copyOf(new Object[]{Double.valueOf(this.elapsedSeconds)}, 1));
        this.timeText.setText(elapsedText);
    }
}
