package app.update;

import app.ai.explore.SettingsController;
import app.ai.explore.ChannelDialogLambda;
import app.ai.explore.StatusUpdateRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Progress callback for one source while channels are being scanned; index is 0-based and the
 * count shown to the user is 1-based.
 */
public final class ProgressUpdater extends Lambda implements Function2 {
    public final ChannelDialogLambda context;
    public final int index;
    public final SourceTask task;
    public final int total;

    public ProgressUpdater(ChannelDialogLambda channelDialogLambda, SourceTask sourceTask, int i, int i2) {
        super(2);
        this.context = channelDialogLambda;
        this.task = sourceTask;
        this.index = i;
        this.total = i2;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Number) obj).intValue();
        int intValue2 = ((Number) obj2).intValue();
        String str = this.task.name;
        // Converts to a 1-based position, so index 0 of total 3 is shown as source 1 of 3.
        int i = this.index + 1;
        Intrinsics.checkNotNullParameter(str, "sourceName");
        ChannelDialogLambda channelDialogLambda = this.context;
        SettingsController channelController = channelDialogLambda.controller;
        // Progress can arrive from a worker thread, so the view update is posted to the UI thread.
        channelController.activity.runOnUiThread(new StatusUpdateRunnable(channelController, channelDialogLambda.dialog, str, intValue, intValue2, i, this.total));
        return Unit.INSTANCE;
    }
}
