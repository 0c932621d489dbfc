/*
 * Applies one progress report to the scan dialog's views on the UI thread: the stage line,
 * progress bar, detail text and, while backgroundMode is set, the floating pill. ProgressCallback
 * creates one per report and posts it with runOnUiThread. Mode 0 and mode 1 do the same work
 * except that mode 1 skips the finishing/destroyed check on the activity. Mode 2 shows an
 * AgentProgress, setting a second bar for sub-steps and the floating status text instead of the
 * pill.
 */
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
    public final TextView stageView;
    public final Object progressOrSub;
    public final ProgressBar progressBar;
    public final TextView detailView;
    /**
     * Typed as KeyEvent.Callback so it can hold the AlertDialog in modes 0 and 1 and the sub
     * ProgressBar in mode 2.
     */
    public final KeyEvent.Callback dialogOrBar;

    /**
     * The AlertDialog goes to dialogOrBar; the other two forms differ only in the mode they
     * set.
     */
    public ProgressUpdater(SettingsController owner, DiscoveryProgress progress, TextView stageView, ProgressBar progressBar, TextView detailView, AlertDialog dialog) {
        this.mode = 0;
        this.owner = owner;
        this.progressOrSub = progress;
        this.stageView = stageView;
        this.progressBar = progressBar;
        this.detailView = detailView;
        this.dialogOrBar = dialog;
    }

    public ProgressUpdater(SettingsController owner, TextView stageView, AgentProgress sub, ProgressBar progressBar, TextView detailView, ProgressBar subProgressBar) {
        this.mode = 2;
        this.owner = owner;
        this.stageView = stageView;
        this.progressOrSub = sub;
        this.progressBar = progressBar;
        this.detailView = detailView;
        this.dialogOrBar = subProgressBar;
    }
    
    public ProgressUpdater(DiscoveryProgress progress, TextView stageView, ProgressBar progressBar, TextView detailView, AlertDialog dialog, SettingsController owner) {
        this.mode = 1;
        this.progressOrSub = progress;
        this.stageView = stageView;
        this.progressBar = progressBar;
        this.detailView = detailView;
        this.dialogOrBar = dialog;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                DiscoveryProgress progress = (DiscoveryProgress) this.progressOrSub;
                AlertDialog dialog = (AlertDialog) this.dialogOrBar;
                Intrinsics.checkNotNullParameter(progress, "$progress");
                int stage = progress.stageIndex;
                int okCount = progress.okCount;
                int percent = progress.percentage;
                SettingsController controller = this.owner;
                Activity activity = controller.activity;
                // Views of a finishing or destroyed activity are left untouched; the whole update
                // is skipped.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    String okText = okCount > 0 ? " • " + okCount + " luồng OK" : "";
                    // For stageIndex 2, percentage 40 and okCount 12 this reads "[2/4] <stageName>
                    // (40%) • 12 luồng OK"; with okCount 0 the part after the percentage is left
                    // out. The total of 4 stages is fixed in the text.
                    this.stageView.setText("[" + stage + "/4] " + progress.stageName + " (" + percent + "%)" + okText);
                    this.progressBar.setProgress(percent);
                    this.detailView.setText(progress.message + "\n(" + progress.current + "/" + progress.total + " mục)");
                    // From stage 2 on, the dialog's extra panel is hidden
                    if (stage >= 2) {
                        // Any Throwable from looking up or hiding the positive button is
                        // swallowed; the texts and bar set above stay updated.
                        try {
                            View view = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    if (controller.backgroundMode) {
                        // run already executes on the UI thread, and runOnUiThread runs the pill
                        // update at once when called from that thread.
                        activity.runOnUiThread(new FloatingPillUpdate(controller, okCount, percent));
                    }
                }
                break;
            }
            // Same steps as mode 0, but without the activity finishing/destroyed check.
            case 1: {
                DiscoveryProgress discoveryProgress = (DiscoveryProgress) this.progressOrSub;
                AlertDialog alertDialog = (AlertDialog) this.dialogOrBar;
                Intrinsics.checkNotNullParameter(discoveryProgress, "$progress");
                int stage = discoveryProgress.stageIndex;
                int percent = discoveryProgress.percentage;
                int okCount = discoveryProgress.okCount;
                String okText = okCount > 0 ? " • " + okCount + " luồng OK" : "";
                this.stageView.setText("[" + stage + "/4] " + discoveryProgress.stageName + " (" + percent + "%)" + okText);
                this.progressBar.setProgress(percent);
                this.detailView.setText(discoveryProgress.message + "\n(" + discoveryProgress.current + "/" + discoveryProgress.total + " mục)");
                if (stage >= 2) {
                    try {
                        View view = alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                SettingsController controller = this.owner;
                // Both branches end in break, so the pill update is the only difference
                // backgroundMode makes.
                if (controller.backgroundMode) {
                    controller.activity.runOnUiThread(new FloatingPillUpdate(controller, okCount, percent));
                    break;
                }
                break;
            }
            default: {
                AgentProgress agentProgress = (AgentProgress) this.progressOrSub;
                ProgressBar subProgressBar = (ProgressBar) this.dialogOrBar;
                Intrinsics.checkNotNullParameter(agentProgress, "$sub");
                String detail = agentProgress.detail;
                String step = agentProgress.step;
                SettingsController controller = this.owner;
                Activity activity = controller.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    this.stageView.setText("🤖 Tác tử AI [Bước " + step + "]: " + agentProgress.title);
                    // progress drives the overall bar and subProgress the second bar below.
                    this.progressBar.setProgress(agentProgress.progress);
                    this.detailView.setText("⚡ " + detail);
                    // dialogOrBar holds the second bar here, showing sub-step progress next to the
                    // overall bar.
                    subProgressBar.setProgress(agentProgress.subProgress);
                    if (controller.backgroundMode) {
                        // The holder may yield null, in which case the floating status text is
                        // skipped and nothing else changes.
                        TextView textView = (TextView) controller.floatingStatusText.getValue();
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
