package app.ai.explore;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * Updates the progress dialog's message with the current source and channel/source counts.
 */
public final class StatusUpdateRunnable implements Runnable {
    public final SettingsController controller;
    public final AlertDialog dialog;
    public final String sourceName;
    public final int channelsDone;
    public final int channelsTotal;
    public final int sourcesDone;
    public final int sourcesTotal;

    public StatusUpdateRunnable(SettingsController controller, AlertDialog alertDialog, String str, int i, int i2, int i3, int i4) {
        this.controller = controller;
        this.dialog = alertDialog;
        this.sourceName = str;
        this.channelsDone = i;
        this.channelsTotal = i2;
        this.sourcesDone = i3;
        this.sourcesTotal = i4;
    }

    @Override
    public final void run() {
        String str = this.sourceName;
        Intrinsics.checkNotNullParameter(str, "$sourceName");
        Activity activity = this.controller.activity;
        // Skips the update once the activity is finishing or destroyed, since the dialog may no
        // longer be attached.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            StringBuilder builder = new StringBuilder("Đang kiểm tra: ");
            builder.append(str);
            builder.append("\nTiến độ nguồn: ");
            builder.append(this.channelsDone); builder.append(" / ");
            builder.append(this.channelsTotal);
            builder.append(" kênh");
            builder.append("\nTổng thể: Nguồn ");
            builder.append(this.sourcesDone);
            builder.append(" / ");
            builder.append(this.sourcesTotal);
            String sb = builder.toString();
            // The message is stored on the controller as well as set on the view, so it still
            // shows if the view is created later.
            this.dialog.setMessage(sb);
        }
    }
}
