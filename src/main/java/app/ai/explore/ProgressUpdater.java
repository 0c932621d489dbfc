package app.ai.explore;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.agent.AgentProgress;
import app.playlist.DiscoveryProgress;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * mode picks the payload: 0 and 1 show DiscoveryProgress, 2 shows AgentProgress. Constructor
 * argument order alone sets the mode.
 */
public final class ProgressUpdater implements Runnable {
    public final int mode;
    public final SettingsController owner;
    public final TextView dialogOrBar;
    public final Object progressOrSub;
    public final ProgressBar progressBar;
    public final TextView detailView;
    public final KeyEvent.Callback statusView;

    /**
     * Parameter names do not match their roles. The ProgressBar goes to progressBar and the
     * AlertDialog goes to statusView.
     */
    public ProgressUpdater(SettingsController owner, DiscoveryProgress progress, TextView dialog, ProgressBar statusView, TextView sub, AlertDialog progressBar) {
        this.mode = 0;
        this.owner = owner;
        this.progressOrSub = progress;
        this.dialogOrBar = dialog;
        this.progressBar = statusView;
        this.detailView = sub;
        this.statusView = progressBar;
    }

    public ProgressUpdater(SettingsController owner, TextView textView, AgentProgress sub, ProgressBar progressBar, TextView detailView, ProgressBar statusView) {
        this.mode = 2;
        this.owner = owner;
        this.dialogOrBar = textView;
        this.progressOrSub = sub;
        this.progressBar = progressBar;
        this.detailView = detailView;
        this.statusView = statusView;
    }
    
    public ProgressUpdater(DiscoveryProgress progress, TextView dialog, ProgressBar statusView, TextView sub, AlertDialog progressBar, SettingsController owner) {
        this.mode = 1;
        this.progressOrSub = progress;
        this.dialogOrBar = dialog;
        this.progressBar = statusView;
        this.detailView = sub;
        this.statusView = progressBar;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                DiscoveryProgress progress = (DiscoveryProgress) this.progressOrSub;
                AlertDialog dialog = (AlertDialog) this.statusView;
                Intrinsics.checkNotNullParameter(progress, "$progress");
                int stage = progress.stageIndex;
                int okCount = progress.okCount;
                int percent = progress.percentage;
                SettingsController channelController = this.owner;
                Activity activity = channelController.activity;
                // Updating views of a finishing or destroyed activity is skipped. Mode 1 has no
                // such check and relies on its caller.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // okText is empty when no streams are OK, so the status line has no trailing
                    // separator.
                    String okText = okCount > 0 ? " • " + okCount + " luồng OK" : "";
                    this.dialogOrBar.setText("[" + stage + "/4] " + progress.stageName + " (" + percent + "%)" + okText);
                    this.progressBar.setProgress(percent);
                    this.detailView.setText(progress.message + "\n(" + progress.current + "/" + progress.total + " mục)");
                    // From stage 2 on, the dialog's extra panel is hidden
                    if (stage >= 2) {
                        // The panel lookup is best-effort; any failure is swallowed so a progress
                        // update never crashes the UI thread.
                        try {
                            View view = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                            if (view != null) {
                                view.setVisibility(8);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    // In background mode the compact status is also refreshed, with the same OK
                    // count and percent.
                    if (channelController.backgroundMode) {
                        activity.runOnUiThread(new FloatingPillUpdate(channelController, okCount, percent));
                    }
                }
                break;
            }
            case 1: {
                DiscoveryProgress discoveryProgress = (DiscoveryProgress) this.progressOrSub;
                AlertDialog alertDialog = (AlertDialog) this.statusView;
                Intrinsics.checkNotNullParameter(discoveryProgress, "$progress");
                int stage = discoveryProgress.stageIndex;
                int percent = discoveryProgress.percentage;
                int okCount = discoveryProgress.okCount;
                String okText = okCount > 0 ? " • " + okCount + " luồng OK" : "";
                this.dialogOrBar.setText("[" + stage + "/4] " + discoveryProgress.stageName + " (" + percent + "%)" + okText);
                this.progressBar.setProgress(percent);
                this.detailView.setText(discoveryProgress.message + "\n(" + discoveryProgress.current + "/" + discoveryProgress.total + " mục)");
                // Same as mode 0 from stage 2 on: the dialog's extra panel is hidden.
                if (stage >= 2) {
                    try {
                        View view2 = alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                        if (view2 != null) {
                            view2.setVisibility(8);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                SettingsController channelController2 = this.owner;
                if (channelController2.backgroundMode) {
                    channelController2.activity.runOnUiThread(new FloatingPillUpdate(channelController2, okCount, percent));
                    break;
                }
                break;
            }
            default: {
                AgentProgress agentProgress = (AgentProgress) this.progressOrSub;
                ProgressBar progressBarCallBack = (ProgressBar) this.statusView;
                Intrinsics.checkNotNullParameter(agentProgress, "$sub");
                String detail = agentProgress.detail;
                String step = agentProgress.step;
                SettingsController channelController3 = this.owner;
                Activity activity2 = channelController3.activity;
                if (!activity2.isFinishing() && !activity2.isDestroyed()) {
                    this.dialogOrBar.setText("🤖 Tác tử AI [Bước " + step + "]: " + agentProgress.title);
                    this.progressBar.setProgress(agentProgress.progress);
                    this.detailView.setText("⚡ " + detail);
                    // statusView holds the second bar here, showing sub-step progress next to the
                    // overall bar.
                    progressBarCallBack.setProgress(agentProgress.subProgress);
                    if (channelController3.backgroundMode) {
                        // The background status view may be absent; the text update is skipped
                        // when it is null.
                        TextView textView = (TextView) channelController3.floatingStatusText.getValue();
                        if (textView != null) {
                            textView.setText("🤖 AI [" + step + "] " + detail + " [Mở rộng]");
                        }
                    }
                    break;
                }
                break;
            }
        }
    }
}
