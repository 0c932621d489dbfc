package app.ai.explore;

import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Lambda;

/**
 * Five-argument lambda holding the controller and the dialog it updates.
 */
public final class ChannelDialogLambda extends Lambda<Unit> implements Function5<Object, Object, Object, Object, Object, Unit> {
    public final SettingsController controller;
    public final AlertDialog dialog;

    public ChannelDialogLambda(SettingsController controller, AlertDialog alertDialog) {
        super(5);
        this.controller = controller;
        this.dialog = alertDialog;
    }

    /**
     * Called off the UI thread by the health check with the group name, its position among all
     * groups and the channels checked so far; the dialog text is updated on the UI thread.
     */
    @Override
    public final Unit invoke(Object sourceName, Object sourcesDone, Object sourcesTotal, Object channelsDone, Object channelsTotal) {
        this.controller.activity.runOnUiThread(new StatusUpdateRunnable(this.controller, this.dialog, (String) sourceName,
                ((Number) channelsDone).intValue(), ((Number) channelsTotal).intValue(),
                ((Number) sourcesDone).intValue(), ((Number) sourcesTotal).intValue()));
        return Unit.INSTANCE;
    }
}
