/*
 * Rewrites a progress dialog's message with the current source name, the count of channels checked
 * within that source and the overall count of sources.
 */
package app.ai.explore;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

public final class StatusUpdateRunnable implements Runnable {
    public final SettingsController controller;
    public final AlertDialog dialog;
    public final String sourceName;
    public final int channelsDone;
    public final int channelsTotal;
    public final int sourcesDone;
    public final int sourcesTotal;

    public StatusUpdateRunnable(SettingsController controller, AlertDialog alertDialog, String sourceName, int channelsDone, int channelsTotal, int sourcesDone, int sourcesTotal) {
        this.controller = controller;
        this.dialog = alertDialog;
        this.sourceName = sourceName;
        this.channelsDone = channelsDone;
        this.channelsTotal = channelsTotal;
        this.sourcesDone = sourcesDone;
        this.sourcesTotal = sourcesTotal;
    }

    @Override
    public final void run() {
        String name = this.sourceName;
        // A null sourceName throws here, before the activity check.
        Intrinsics.checkNotNullParameter(name, "$sourceName");
        Activity activity = this.controller.activity;
        // Skipped when the activity is finishing or destroyed, so a late report does not touch a
        // dialog whose activity is going away.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            StringBuilder builder = new StringBuilder("Đang kiểm tra: ");
            builder.append(name);
            builder.append("\nTiến độ nguồn: ");
            builder.append(this.channelsDone); builder.append(" / ");
            builder.append(this.channelsTotal);
            builder.append(" kênh");
            builder.append("\nTổng thể: Nguồn ");
            builder.append(this.sourcesDone);
            builder.append(" / ");
            builder.append(this.sourcesTotal);
            // With source "A", 3 of 10 channels and source 1 of 4, this builds three lines: the
            // checked name, "3 / 10 kênh" and "Nguồn 1 / 4".
            String message = builder.toString();
            this.dialog.setMessage(message);
        }
    }
}
