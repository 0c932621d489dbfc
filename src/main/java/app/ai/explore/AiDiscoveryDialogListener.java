/*
 * Handles confirmation of a discovery dialog. It reads the keyword and stores it in preferences
 * when it is not blank. It then starts one of two scans, chosen by the checked mode radio: an AI
 * exploration flow, or a keyword crawl with a target source count. Both paths first cancel the
 * controller's scanJob and close its currentDialog. They also turn off background mode and hide
 * the floating pill. Each path then builds a progress dialog in code and shows it as the new
 * currentDialog. Finally it launches a coroutine in the controller's scope and stores the job in
 * scanJob. The coroutine receives the dialog's views and updates them. A blank keyword launches
 * nothing in either mode.
 */
package app.ai.explore;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlinx.coroutines.Job;

import com.melsano.app.R;
import com.melsano.app.ui.main.MainActivity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayDeque;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.storage.IptvStorageManager;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.ranges.RangesKt;

public final class AiDiscoveryDialogListener implements DialogInterface.OnClickListener {
    public final EditText keywordInput;
    public final SettingsController controller;
    /**
     * Read only on the crawl path, to choose between a custom count and the default.
     */
    public final RadioButton customCountRadio;
    public final RadioGroup sourceGroup;
    public final RadioButton aiModeRadio;
    /**
     * Parsed only when customCountRadio is checked.
     */
    public final EditText countInput;

    public AiDiscoveryDialogListener(EditText keywordField, SettingsController settingsController, RadioGroup modeGroup, RadioButton aiModeButton, RadioButton customCountButton, EditText countField) {
        keywordInput = keywordField;
        controller = settingsController;
        sourceGroup = modeGroup;
        aiModeRadio = aiModeButton;
        customCountRadio = customCountButton;
        countInput = countField;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int targetValidCount;
        final SettingsController settingsController = controller;
        androidx.lifecycle.LifecycleCoroutineScope scope = settingsController.scope;
        final MainActivity hostActivity = settingsController.activity;
        // The trimmed keyword is both saved and used as the query. If it is blank, nothing is
        // saved and no scan starts.
        final String kw = StringsKt.trim(keywordInput.getText().toString()).toString();
        if (!StringsKt.isBlank(kw)) {
            final app.update.SourceStore sourceStore = settingsController.prefManager;
            // Throws NullPointerException here if prefManager is null, before the editor is used.
            sourceStore.getClass();
            // Saved for both modes. apply() writes asynchronously and does not report failure.
            sourceStore.prefs.edit().putString("last_discovery_keyword", kw).apply();
        }
        // Any other checked id, including none (-1), goes to the crawl branch.
        if (sourceGroup.getCheckedRadioButtonId() == aiModeRadio.getId()) {
            final String query = kw;
            if (!StringsKt.isBlank(query)) {
                // Cancels the previous scan job and closes its dialog before replacing both, so
                // two scans never update shared controller state.
                Job previousJob = settingsController.scanJob;
                if (previousJob != null) {
                    previousJob.cancel(null);
                }
                settingsController.dismissDialog(settingsController.currentDialog);
                // A new scan always starts in the foreground, even if the previous one had been
                // minimized.
                settingsController.backgroundMode = false;
                View focusView = settingsController.getFloatingPill();
                if (focusView != null) {
                    focusView.setVisibility(View.GONE);
                }

                // Density converts dp values to pixels. At density 2.0, the 16 dp padding becomes
                // 32 px.
                final float fDensity = hostActivity.getResources().getDisplayMetrics().density;
                int fPadding = (int) (16 * fDensity);
                LinearLayout scanLayout = new LinearLayout(hostActivity);
                scanLayout.setOrientation(LinearLayout.VERTICAL);
                scanLayout.setPadding(fPadding, fPadding, fPadding, fPadding);
                scanLayout.setBackgroundColor(Color.parseColor("#141824"));

                TextView tvTitle = new TextView(hostActivity);
                tvTitle.setText("🤖 Tác tử AI [Bước 6/6]: Đang khởi tạo...");
                tvTitle.setTextColor(Color.parseColor("#FFD700")); // Gold
                tvTitle.setTextSize(13f);
                tvTitle.setTypeface(null, android.graphics.Typeface.BOLD);
                tvTitle.setPadding(0, 0, 0, (int) (4 * fDensity));

                ProgressBar pbStep = new ProgressBar(hostActivity, null, android.R.attr.progressBarStyleHorizontal);
                pbStep.setMax(100);
                // A fixed starting value; ExploreFlow receives this bar and may change it.
                pbStep.setProgress(70);
                LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (8 * fDensity));
                pbParams.setMargins(0, 0, 0, (int) (10 * fDensity));
                pbStep.setLayoutParams(pbParams);

                LinearLayout llTimerRow = new LinearLayout(hostActivity);
                llTimerRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins(0, 0, 0, (int) (4 * fDensity));
                llTimerRow.setLayoutParams(rowParams);

                final TextView tvStatus = new TextView(hostActivity);
                tvStatus.setText("⚡ Đang kết nối AI Cloud...");
                tvStatus.setTextColor(Color.parseColor("#00E5FF")); // Cyan
                tvStatus.setTextSize(12f);
                tvStatus.setTypeface(null, android.graphics.Typeface.BOLD);
                // Zero width with weight 1 gives the status the remaining row width, which pushes
                // the timer to the right end.
                llTimerRow.addView(tvStatus, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

                final TextView tvTimer = new TextView(hostActivity);
                tvTimer.setText("⏱️ 00.0s");
                tvTimer.setTextColor(Color.parseColor("#00E676")); // Green
                tvTimer.setTextSize(12f);
                tvTimer.setTypeface(android.graphics.Typeface.MONOSPACE, android.graphics.Typeface.BOLD);
                llTimerRow.addView(tvTimer);

                ProgressBar pbBar = new ProgressBar(hostActivity, null, android.R.attr.progressBarStyleHorizontal);
                pbBar.setMax(100);
                pbBar.setProgress(10);
                LinearLayout.LayoutParams pbBarParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (6 * fDensity));
                pbBarParams.setMargins(0, 0, 0, (int) (10 * fDensity));
                pbBar.setLayoutParams(pbBarParams);

                final TextView tvLogs = new TextView(hostActivity);
                tvLogs.setText("Đang khởi động Tác tử AI Tự chủ...");
                tvLogs.setTextColor(Color.parseColor("#E6EDF3"));
                tvLogs.setTextSize(11f);
                tvLogs.setPadding(10, 10, 10, 10);
                // The log text and its scroll view below are kept out of focus traversal, so focus
                // moves between the buttons.
                tvLogs.setFocusable(false);

                final ScrollView svLogs = new ScrollView(hostActivity);
                LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * fDensity));
                svLogs.setLayoutParams(svParams);
                svLogs.setBackgroundColor(Color.parseColor("#0D1117"));
                svLogs.setFocusable(false);
                svLogs.setOverScrollMode(View.OVER_SCROLL_NEVER);
                svLogs.addView(tvLogs);

                final Button btnPlayNow = new Button(hostActivity);
                btnPlayNow.setText("⚡ Xem ngay luồng đầu tiên");
                btnPlayNow.setTextColor(Color.parseColor("#00E5FF"));
                btnPlayNow.setTextSize(12f);
                // Hidden at first; only ExploreFlow holds a reference to it afterwards and can
                // reveal it.
                btnPlayNow.setVisibility(View.GONE); // Initially GONE
                btnPlayNow.setFocusable(true);
                btnPlayNow.setBackgroundResource(R.drawable.bg_stepper_btn);
                LinearLayout.LayoutParams btnPlayParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (38 * fDensity));
                btnPlayParams.setMargins(0, (int) (8 * fDensity), 0, 0);
                btnPlayNow.setLayoutParams(btnPlayParams);

                scanLayout.addView(tvTitle);
                scanLayout.addView(pbStep);
                scanLayout.addView(llTimerRow);
                scanLayout.addView(pbBar);
                scanLayout.addView(svLogs);
                scanLayout.addView(btnPlayNow);

                AlertDialog.Builder scanBuilder = new AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Dialog_Alert)
                    .setTitle("🤖 Tác tử AI Tự Chủ: " + query)
                    .setView(scanLayout);
                // Not cancelable, so only the neutral and negative buttons close it.
                scanBuilder.setCancelable(false);

                // Neutral button: minimize the scan to the background
                final AiSettingsDialogClick backgroundListener = new AiSettingsDialogClick(settingsController, 7);
                scanBuilder.setNeutralButton("Thu gọn (Ẩn ngầm)", backgroundListener);

                scanBuilder.setNegativeButton("Hủy", new AiSettingsDialogClick(settingsController, 8));

                final AlertDialog scanDialog = scanBuilder.create();
                Intrinsics.checkNotNullExpressionValue(scanDialog, "create(...)");
                // Stored before it is shown so the next run, or the button handlers, can reach it
                // through the controller.
                settingsController.currentDialog = scanDialog;
                settingsController.showDialog(scanDialog);

                // 50 is only the initial capacity; an ArrayDeque grows past it as entries are
                // added.
                final ArrayDeque<String> timelineLogs = new ArrayDeque<>(50);
                Context appContext = hostActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                // Built on the application context rather than the activity, so this storage does
                // not hold a reference to the activity.
                final IptvStorageManager autonomousStorage = new IptvStorageManager(appContext, 21);
                // Passed with the timer view so the flow can measure elapsed time from the moment
                // the dialog opened.
                final long startTime = System.currentTimeMillis();

                // ExploreFlow gets the storage, query, controller, start time and every view it
                // updates. The job replaces the one cancelled above.
                settingsController.scanJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExploreFlow(
                    autonomousStorage, query, settingsController,
                    startTime, tvTimer, btnPlayNow, timelineLogs, tvLogs, svLogs,
                    tvTitle, pbStep, tvStatus, pbBar, null
                ));
            }
        } else {
            // Count rule: with the custom radio checked, "250" gives 100, "2" gives 5, and "abc"
            // or an empty field gives 30. When the custom radio is unchecked, the count is 5.
            if (customCountRadio.isChecked()) {
                Integer customCount = StringsKt.toIntOrNull(StringsKt.trim(countInput.getText().toString()).toString());
                if (customCount != null) {
                    targetValidCount = RangesKt.coerceIn(customCount.intValue(), 5, 100);
                } else {
                    targetValidCount = 30;
                }
            } else {
                targetValidCount = 5;
            }
            final int targetCount = targetValidCount;
            if (!StringsKt.isBlank(kw)) {
                // Same replacement sequence as the AI branch, except that currentDialog is
                // dismissed directly after a null check.
                Job previousJob = settingsController.scanJob;
                if (previousJob != null) {
                    previousJob.cancel(null);
                }
                AlertDialog alertDialog = settingsController.currentDialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                settingsController.backgroundMode = false;
                View focusView = settingsController.getFloatingPill();
                if (focusView != null) {
                    focusView.setVisibility(View.GONE);
                }
                LinearLayout layout = new LinearLayout(hostActivity);
                layout.setOrientation(LinearLayout.VERTICAL);
                // The layout's context is the activity, so this is the same density-based dp to px
                // conversion.
                int padding = (int) (16 * layout.getContext().getResources().getDisplayMetrics().density);
                layout.setPadding(padding, padding, padding, padding);
                layout.setBackgroundColor(Color.parseColor("#1E222D"));

                TextView progressLabel = new TextView(hostActivity);
                // Both labels embed the final clamped count, so they match what the crawl task
                // receives.
                progressLabel.setText("[Giai đoạn 1/4] Thu thập " + targetCount + " nguồn phát...");
                progressLabel.setTextColor(Color.parseColor("#FFD700")); // Gold
                progressLabel.setTextSize(14f);
                progressLabel.setTypeface(null, android.graphics.Typeface.BOLD);
                progressLabel.setPadding(0, 0, 0, 8);

                ProgressBar progressBar = new ProgressBar(hostActivity, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(5);
                LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pbParams.setMargins(0, 8, 0, 16);
                progressBar.setLayoutParams(pbParams);

                TextView reportText = new TextView(hostActivity);
                reportText.setText("Đang quét song song " + targetCount + " nguồn internet mở rộng cho '" + kw + "'...");
                reportText.setTextColor(Color.WHITE);
                reportText.setTextSize(12f);
                reportText.setPadding(0, 0, 0, 8);

                layout.addView(progressLabel);
                layout.addView(progressBar);
                layout.addView(reportText);
                // Shared between the skip button, which sets it, and the crawl task, which
                // receives the same object. It starts false.
                final Ref.BooleanRef isSkipRequestedFlag = new Ref.BooleanRef();
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Dialog_Alert)
                    .setTitle("🎯 Cào & Thẩm định AI: " + kw + " (" + targetCount + " nguồn)")
                    .setView(layout);
                builder.setCancelable(false);

                // Placeholder listener; after the dialog is shown, the button's own click handler
                // is replaced below.
                builder.setPositiveButton("⚡ Thẩm định ngay", new DismissClickListener(0));

                // Neutral button: minimize the scan to the background
                DialogInterface.OnClickListener backgroundListener = new AiSettingsDialogClick(settingsController, 9);
                builder.setNeutralButton("Thu gọn (Ẩn ngầm)", backgroundListener);

                builder.setNegativeButton("Hủy", new AiSettingsDialogClick(settingsController, 10));

                AlertDialog currentDialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(currentDialog, "create(...)");
                settingsController.currentDialog = currentDialog;
                settingsController.showDialog(currentDialog);

                // The positive button requests a skip instead of closing the dialog
                View dialogSkipBtn = currentDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (dialogSkipBtn != null) {
                    dialogSkipBtn.setOnClickListener(new SkipClickListener(isSkipRequestedFlag, 1));
                }

                // The crawl task receives the keyword, the clamped count, the skip flag, the three
                // views and the dialog. Its job replaces the cancelled one.
                settingsController.scanJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new KeywordCrawlTask(settingsController, kw, targetCount, isSkipRequestedFlag, progressLabel, progressBar, reportText, currentDialog, null));
            }
        }
    }
}
