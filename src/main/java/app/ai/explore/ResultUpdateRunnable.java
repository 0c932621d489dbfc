/*
 * Writes one tier of a VerificationReport into a status TextView and advances a ProgressBar. The
 * kind selects tier 1, tier 2 or, for any other value, tier 3. The bar is set to the fixed values
 * 40, 75 and 100 rather than incremented, so running instances out of tier order moves it
 * backwards.
 */
package app.ai.explore;

import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import media.probe.TierStatus;
import media.probe.VerificationReport;

public final class ResultUpdateRunnable implements Runnable {
    public final int kind;
    public final VerificationReport report;
    public final TextView statusView;
    public final ProgressBar progressBar;

    public ResultUpdateRunnable(VerificationReport report, TextView statusView, ProgressBar progressBar, int kind) {
        this.kind = kind;
        this.report = report;
        this.statusView = statusView;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TierStatus tierStatus1 = this.report.tier1;
                // A passing tier shows its latency in ms in the pass colour, and a failing tier
                // shows its message in the fail colour. The bar advances either way.
                if (tierStatus1.passed) {
                    StringBuilder text = new StringBuilder();
                    text.append("✅ [Vòng 1] Cú pháp & SSRF hợp lệ (");
                    text.append(tierStatus1.latencyMs);
                    text.append("ms)");
                    this.statusView.setText(text.toString());
                    this.statusView.setTextColor(Color.parseColor("#00E676"));
                } else {
                    this.statusView.setText("❌ [Vòng 1] " + tierStatus1.message);
                    this.statusView.setTextColor(Color.parseColor("#FF5252"));
                }
                this.progressBar.setProgress(40);
                break;
            case 1:
                TierStatus tierStatus2 = this.report.tier2;
                if (tierStatus2.passed) {
                    StringBuilder text = new StringBuilder();
                    text.append("✅ [Vòng 2] Thăm dò mạng OK (");
                    // Tier 2's pass text also names the report's streamType, so a latency of 120
                    // ms gives a line ending in "(type, 120ms)".
                    text.append(this.report.streamType);
                    text.append(", ");
                    text.append(tierStatus2.latencyMs);
                    text.append("ms)");
                    this.statusView.setText(text.toString());
                    this.statusView.setTextColor(Color.parseColor("#00E676"));
                } else {
                    this.statusView.setText("❌ [Vòng 2] " + tierStatus2.message);
                    this.statusView.setTextColor(Color.parseColor("#FF5252"));
                }
                this.progressBar.setProgress(75);
                break;
            default:
                TierStatus tierStatus3 = this.report.tier3;
                String message = tierStatus3.message;
                // Tier 3 shows its message in both cases. A non-pass gets an info marker and a
                // third colour instead of the fail mark, so it is not styled like tiers 1 and 2
                // failing.
                if (tierStatus3.passed) {
                    this.statusView.setText("✅ [Vòng 3] " + message);
                    this.statusView.setTextColor(Color.parseColor("#00E676"));
                } else {
                    this.statusView.setText("\u2139\ufe0f [Vòng 3] " + message);
                    this.statusView.setTextColor(Color.parseColor("#FFD700"));
                }
                this.progressBar.setProgress(100);
                break;
        }
    }
}
