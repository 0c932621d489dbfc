/*
 * A two-argument progress callback for checking one source: it receives the checked and total
 * channel counts and posts a StatusUpdateRunnable to the UI thread of the controller's activity.
 * With the counts it passes the task's name and this source's position out of total sources.
 */
package app.update;

import app.ai.explore.SettingsController;
import app.ai.explore.ChannelDialogLambda;
import app.ai.explore.StatusUpdateRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProgressUpdater extends Lambda implements Function2 {
    public final ChannelDialogLambda context;
    public final int index;
    public final SourceTask task;
    public final int total;

    public ProgressUpdater(ChannelDialogLambda dialogLambda, SourceTask task, int index, int total) {
        super(2);
        this.context = dialogLambda;
        this.task = task;
        this.index = index;
        this.total = total;
    }

    @Override // functions.Function2
    public final Object invoke(Object checked, Object checkTotal) {
        int checkedCount = ((Number) checked).intValue();
        int channelCount = ((Number) checkTotal).intValue();
        String sourceName = this.task.name;
        // index is zero-based, so the first source is reported as position 1.
        int position = this.index + 1;
        Intrinsics.checkNotNullParameter(sourceName, "sourceName");
        ChannelDialogLambda dialogLambda = this.context;
        SettingsController channelController = dialogLambda.controller;
        // runOnUiThread moves the dialog update to the main thread, so this callback may be
        // invoked from any thread.
        channelController.activity.runOnUiThread(new StatusUpdateRunnable(channelController, dialogLambda.dialog, sourceName, checkedCount, channelCount, position, this.total));
        return Unit.INSTANCE;
    }
}
