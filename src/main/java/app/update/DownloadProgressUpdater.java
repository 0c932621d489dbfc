/*
 * A callback that refreshes a download dialog's progress bar and status text from byte counts
 * captured at construction. The Activity argument is only null-checked, and nothing changes once
 * the dialog is no longer showing. The counts are final, so each progress report needs a new
 * instance.
 */
package app.update;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DownloadProgressUpdater extends Lambda implements Function1 {
    public final AlertDialog dialog;
    public final long total;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final long downloaded;

    public DownloadProgressUpdater(AlertDialog loadingDialog, long total, ProgressBar progressBar, long downloaded, TextView statusText) {
        super(1);
        this.dialog = loadingDialog;
        this.total = total;
        this.progressBar = progressBar;
        this.downloaded = downloaded;
        this.statusText = statusText;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((Activity) it, "it");
        if (this.dialog.isShowing()) {
            long total = this.total;
            TextView statusText = this.statusText;
            long downloaded = this.downloaded;
            ProgressBar progressBar = this.progressBar;
            // With a known total the bar shows a percentage: 5242880 of 10485760 bytes gives 50
            // and the text "5.0 MB / 10.0 MB (50%)".
            if (total > 0) {
                progressBar.setIndeterminate(false);
                // The product is computed as a long before the int cast, and coerceIn keeps the
                // value between 0 and 100 even if downloaded exceeds total.
                int p = RangesKt.coerceIn((int) ((100 * downloaded) / total), 0, 100);
                progressBar.setProgress(p);
                double bytesPerMiB = 1048576.0;
                // Locale.US fixes the decimal separator as a dot whatever the device locale is.
                statusText.setText(String.format(Locale.US, "Đang tải: %.1f MB / %.1f MB (%d%%)", Arrays.copyOf(new Object[]{Double.valueOf(downloaded / bytesPerMiB), Double.valueOf(total / bytesPerMiB), Integer.valueOf(p)}, 3)));
            } else {
                progressBar.setIndeterminate(true);
                double bytesPerMiB = 1048576.0;
                statusText.setText(String.format(Locale.US, "Đang tải: %.1f MB...", Arrays.copyOf(new Object[]{Double.valueOf(downloaded / bytesPerMiB)}, 1)));
            }
        }
        return Unit.INSTANCE;
    }
}
