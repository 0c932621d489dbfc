/*
 * Receives progress reports from background work and hands each to the UI thread as a
 * ProgressUpdater, dropping it once the activity is finishing or destroyed. Modes 0 and 1 expect a
 * DiscoveryProgress with an AlertDialog in dialogOrBar; any other mode expects an AgentProgress
 * with a second ProgressBar there. The casts throw ClassCastException when value or dialogOrBar
 * has another type, and the parameter check throws when value is null.
 */
package app.ai.explore;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.agent.AgentProgress;
import app.playlist.DiscoveryProgress;

import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProgressCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int mode;
    public final SettingsController owner;
    public final TextView stageView;
    public final ProgressBar progressBar;
    public final TextView detailView;
    /**
     * Declared as KeyEvent.Callback because both Dialog and View implement it, so one field can
     * hold either the AlertDialog or the sub ProgressBar.
     */
    public final KeyEvent.Callback dialogOrBar;

    public ProgressCallback(SettingsController owner, TextView stageView, ProgressBar progressBar, TextView detailView, KeyEvent.Callback dialogOrBar, int mode) {
        // Arity 1 passed to Lambda matches the single-argument invoke.
        super(1);
        this.mode = mode;
        this.owner = owner;
        this.stageView = stageView;
        this.progressBar = progressBar;
        this.detailView = detailView;
        this.dialogOrBar = dialogOrBar;
    }

    @Override
    public final Unit invoke(Object value) {
        switch (this.mode) {
            case 0: {
                DiscoveryProgress discoveryProgress = (DiscoveryProgress) value;
                Intrinsics.checkNotNullParameter(discoveryProgress, "progress");
                SettingsController controller = this.owner;
                Activity activity = controller.activity;
                // This check runs on the reporting thread; by the time the posted update runs the
                // activity may have finished, so ProgressUpdater checks again in modes 0 and 2.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AlertDialog alertDialog = (AlertDialog) this.dialogOrBar;
                    activity.runOnUiThread(new ProgressUpdater(controller, discoveryProgress, this.stageView, this.progressBar, this.detailView, alertDialog));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                DiscoveryProgress discoveryProgress = (DiscoveryProgress) value;
                Intrinsics.checkNotNullParameter(discoveryProgress, "progress");
                SettingsController controller = this.owner;
                Activity activity = controller.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AlertDialog alertDialog = (AlertDialog) this.dialogOrBar;
                    activity.runOnUiThread(new ProgressUpdater(discoveryProgress, this.stageView, this.progressBar, this.detailView, alertDialog, controller));
                }
                return Unit.INSTANCE;
            }
            // Any mode other than 0 and 1 lands here and is treated as an agent report.
            default: {
                AgentProgress agentProgress = (AgentProgress) value;
                Intrinsics.checkNotNullParameter(agentProgress, "sub");
                SettingsController controller = this.owner;
                Activity activity = controller.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    ProgressBar subProgressBar = (ProgressBar) this.dialogOrBar;
                    activity.runOnUiThread(new ProgressUpdater(controller, this.stageView, agentProgress, this.progressBar, this.detailView, subProgressBar));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
