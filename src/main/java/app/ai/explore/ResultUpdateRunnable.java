package app.ai.explore;

import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import media.probe.TierStatus;
import media.probe.VerificationReport;

/**
 * Shows the result of one verification tier; kind 0 is tier 1, kind 1 tier 2, any other kind tier
 * 3.
 */
public final class ResultUpdateRunnable implements Runnable {
    public final int kind;
    public final VerificationReport report;
    public final TextView statusView;
    public final ProgressBar progressBar;

    public ResultUpdateRunnable(VerificationReport verificationReport, TextView textView, ProgressBar progressBar, int i) {
        this.kind = i;
        this.report = verificationReport;
        this.statusView = textView;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TierStatus tierStatus1 = this.report.tier1;
                if (tierStatus1.passed) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("✅ [Vòng 1] Cú pháp & SSRF hợp lệ (");
                    sb.append(tierStatus1.latencyMs);
                    sb.append("ms)");
                    this.statusView.setText(sb.toString());
                    // Green marks a passed tier and red a failed one; tier 3 uses gold instead of
                    // red because its failure is shown as information.
                    this.statusView.setTextColor(Color.parseColor("#00E676"));
                } else {
                    this.statusView.setText("❌ [Vòng 1] " + tierStatus1.message);
                    this.statusView.setTextColor(Color.parseColor("#FF5252"));
                }
                // Progress is set to 40, 75 and 100 after tiers 1, 2 and 3, whatever each tier's
                // outcome.
                this.progressBar.setProgress(40);
                break;
            case 1:
                TierStatus tierStatus2 = this.report.tier2;
                if (tierStatus2.passed) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("✅ [Vòng 2] Thăm dò mạng OK (");
                    // Tier 2 also reports the detected stream type next to its latency.
                    sb.append(this.report.streamType);
                    sb.append(", ");
                    sb.append(tierStatus2.latencyMs);
                    sb.append("ms)");
                    this.statusView.setText(sb.toString());
                    this.statusView.setTextColor(Color.parseColor("#00E676"));
                } else {
                    this.statusView.setText("❌ [Vòng 2] " + tierStatus2.message);
                    this.statusView.setTextColor(Color.parseColor("#FF5252"));
                }
                this.progressBar.setProgress(75);
                break;
            default:
                TierStatus tierStatus3 = this.report.tier3;
                String str = tierStatus3.message;
                if (tierStatus3.passed) {
                    this.statusView.setText("✅ [Vòng 3] " + str);
                    this.statusView.setTextColor(Color.parseColor("#00E676"));
                } else {
                    this.statusView.setText("\u2139\ufe0f [Vòng 3] " + str);
                    this.statusView.setTextColor(Color.parseColor("#FFD700"));
                }
                this.progressBar.setProgress(100);
                break;
        }
    }
}
