/*
 * A callback that sets a loading dialog's label to name the download server being tried, and does
 * nothing once the dialog has closed.
 */
package app.update;

import android.app.Activity;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadingTextUpdater extends Lambda implements Function1 {
    public final AlertDialog dialog;
    public final TextView label;
    public final int step;
    public final List sources;

    public LoadingTextUpdater(AlertDialog loadingDialog, TextView label, int step, List sources) {
        super(1);
        this.dialog = loadingDialog;
        this.label = label;
        this.step = step;
        this.sources = sources;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((Activity) it, "it");
        if (this.dialog.isShowing()) {
            // Step 0 is the main server; later steps count fallbacks out of sources.size() - 1, so
            // with 4 sources step 2 reads "2/3".
            this.label.setText(this.step == 0 ? "Đang tải từ máy chủ chính..." : "Đang tải từ máy chủ dự phòng " + this.step + "/" + (this.sources.size() - 1) + "...");
        }
        return Unit.INSTANCE;
    }
}
