/*
 * Builds a progress line from the source's name and the checked and total channel counts, then
 * sets it as the dialog's message. The counts are captured in the constructor, so each runnable
 * shows one fixed snapshot.
 */
package app.ai.explore;

import androidx.appcompat.app.AlertDialog;

import app.update.SourceEntry;

// Updates the progress dialog message while channels are being checked
public final class CheckProgressRunnable implements Runnable {

        public final SettingsController controller;

        public final AlertDialog dialog;

        public final SourceEntry source;

        public final int checkedCount;

        public final int totalCount;

        public CheckProgressRunnable(SettingsController settingsController, AlertDialog dialog, SourceEntry source, int checkedCount, int totalCount) {
            this.controller = settingsController;
            this.dialog = dialog;
            this.source = source;
            this.checkedCount = checkedCount;
            this.totalCount = totalCount;
        }

        @Override
        public final void run() {
            SettingsController settingsController = this.controller;
            // Stops once the activity is finishing or destroyed, so the dialog is not updated
            // after that.
            if (settingsController.activity.isFinishing() || this.controller.activity.isDestroyed()) {
                return;
            }
            StringBuilder text = new StringBuilder("Đang kiểm tra: ");
            SourceEntry entry = this.source;
            text.append(entry.name);
            // This empty append adds nothing, so the name runs straight into the count: for a
            // source named "A" with 3 of 10 checked, the text reads "Đang kiểm tra: A3 / 10 kênh".
            text.append("");
            text.append(this.checkedCount);
            text.append(" / ");
            text.append(this.totalCount);
            text.append(" kênh");
            String message = text.toString();
            this.dialog.setMessage(message);
        }
    }
