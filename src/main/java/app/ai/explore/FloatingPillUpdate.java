/*
 * Runnable that makes the floating pill visible and writes the captured percent and count into the
 * status text view.
 */
package app.ai.explore;

import android.view.View;
import android.widget.TextView;


// Shows the expandable view and updates its label text
public final class FloatingPillUpdate implements Runnable {

        public final SettingsController controller;

        public final int count;

        public final int percent;

        public FloatingPillUpdate(SettingsController settingsController, int count, int percent) {
            this.controller = settingsController;
            this.count = count;
            this.percent = percent;
        }

        @Override
        public final void run() {
            SettingsController settingsController = this.controller;
            View focusView = settingsController.getFloatingPill();
            if (focusView != null) {
                // 0 is View.VISIBLE. A null pill is skipped, but the label is still updated.
                focusView.setVisibility(0);
            }
            int count = this.count;
            String str = "";
            // A zero or negative count shows no number. Example: percent 40 and count 3 give
            // "40%)3 [Mở rộng]", and count 0 gives "40%) [Mở rộng]".
            if (count > 0) {
                str = String.valueOf(count);
            }
            TextView textView = (TextView) settingsController.floatingStatusText.getValue();
            if (textView == null) {
                return;
            }
            textView.setText("" + this.percent + "%)" + str + " [M\u1edf r\u1ed9ng]");
        }
    }
