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

/**
 * Progress callback that may run off the UI thread. It posts a ProgressUpdater to the UI thread
 * for rendering.
 */
public final class ProgressCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int mode;
    public final SettingsController owner;
    public final TextView statusView;
    public final ProgressBar progressBar;
    public final TextView detailView;
    public final KeyEvent.Callback dialogOrBar;

    /**
     * dialogOrBar holds an AlertDialog for modes 0 and 1, and a ProgressBar for mode 2. The wrong
     * type fails the cast in invoke.
     */
    public ProgressCallback(SettingsController owner, TextView detailView, ProgressBar dialog, TextView sub, KeyEvent.Callback statusView, int i) {
        super(1);
        this.mode = i;
        this.owner = owner;
        this.statusView = detailView;
        this.progressBar = dialog;
        this.detailView = sub;
        this.dialogOrBar = statusView;
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                DiscoveryProgress discoveryProgress = (DiscoveryProgress) obj;
                Intrinsics.checkNotNullParameter(discoveryProgress, "progress");
                SettingsController channelController = this.owner;
                Activity activity = channelController.activity;
                // Nothing is posted once the activity is finishing or destroyed, which avoids
                // touching dead views.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AlertDialog alertDialog = (AlertDialog) this.dialogOrBar;
                    // Modes 0 and 1 use different ProgressUpdater constructors, which choose mode
                    // 0 or mode 1 there.
                    activity.runOnUiThread(new ProgressUpdater(channelController, discoveryProgress, this.statusView, this.progressBar, this.detailView, alertDialog));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                DiscoveryProgress discoveryProgress2 = (DiscoveryProgress) obj;
                Intrinsics.checkNotNullParameter(discoveryProgress2, "progress");
                SettingsController channelController = this.owner;
                Activity activity = channelController.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AlertDialog alertDialog = (AlertDialog) this.dialogOrBar;
                    activity.runOnUiThread(new ProgressUpdater(discoveryProgress2, this.statusView, this.progressBar, this.detailView, alertDialog, channelController));
                }
                return Unit.INSTANCE;
            }
            default: {
                AgentProgress agentProgress = (AgentProgress) obj;
                Intrinsics.checkNotNullParameter(agentProgress, "sub");
                SettingsController channelController = this.owner;
                Activity activity = channelController.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    ProgressBar progressBarCallBack = (ProgressBar) this.dialogOrBar;
                    activity.runOnUiThread(new ProgressUpdater(channelController, this.statusView, agentProgress, this.progressBar, this.detailView, progressBarCallBack));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
