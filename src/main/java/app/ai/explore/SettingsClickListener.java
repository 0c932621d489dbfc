/*
 * Routes clicks from the settings panel's controls to the SettingsController, which owns their
 * views, preferences, dialogs and coroutine scope. Each listener is bound to one integer action
 * when it is built, and onClick switches on that action. Simple actions call one controller
 * method. Others build a dialog in code, show it through the controller and launch a coroutine
 * task in controller.scope, sometimes storing the Job so a later click can cancel it. Action 18
 * saves the panel: it reads the widgets, writes what changed to SourceStore preferences and
 * decides whether the EPG must be reloaded. Reading any controller view field before it is set
 * throws through Intrinsics.throwUninitializedPropertyAccessException.
 */
package app.ai.explore;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.update.AppUpdateHelper;

import com.melsano.app.R;
import app.session.ChannelViewModel;
import com.melsano.app.ui.main.MainActivity;

import androidx.appcompat.app.AlertDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.update.EpgManager;
import app.update.UpdateCheckTask;
import app.update.SourceStore;

import java.util.Iterator;
import java.util.List;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import android.graphics.Typeface;
import android.text.InputType;

/**
 * Stateless apart from its two final fields, so many instances that differ only in action can
 * share one controller.
 */
public final class SettingsClickListener implements View.OnClickListener {
	/**
	 * Chooses the branch in onClick. Any value without its own case, including negatives, falls to
	 * the default branch, which closes the current dialog and the settings panel.
	 */
	public final int action;
	/**
	 * The shared target of every branch. Dialogs, jobs and flags written here, such as
	 * currentDialog and scanJob, are seen by the other listeners bound to the same controller.
	 */
	public final SettingsController controller;

	public SettingsClickListener(SettingsController controller, int action) {
		this.action = action;
		this.controller = controller;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		// One listener class serves every settings control; the action id selects the control.
		int action = this.action;
		// Only action 13 reads this; there it is replaced by the saved discovery keyword when one
		// exists.
		String keyword = "";
		switch (action) {
			case 0: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				// Switches the panel to tab index 0; action 9 does the same with index 1.
				controller.updateTabUi(0);
				return;
			}
			case 1: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				// Works from the controller's in-memory offset, not from preferences, so repeated
				// clicks accumulate: from 0, two clicks give -2. The value is persisted only when
				// action 18 compares controller.epgOffsetHours with the stored
				// "epg_time_offset_hours".
				controller.setEpgOffset(controller.epgOffsetHours - 1);
				return;
			}
			case 2: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.setEpgOffset(controller.epgOffsetHours + 1);
				return;
			}
			case 3: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				// Resets only the pending offset; as with actions 1 and 2, nothing is written
				// until the save action runs.
				controller.setEpgOffset(0);
				return;
			}
			case 4: {
				SettingsController controller = this.controller;
				EditText epgUrlInput = controller.etCustomEpgUrl;
				if (epgUrlInput == null) {
					Intrinsics.throwUninitializedPropertyAccessException("etCustomEpgUrl");
					throw null;
				}
				// Focus is requested before the keyboard is asked for, so showSoftInput targets a
				// focused view. If no InputMethodManager is available, the field still keeps
				// focus.
				epgUrlInput.requestFocus();
				Object systemService = controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				InputMethodManager inputMethodManager = systemService instanceof InputMethodManager
						? (InputMethodManager) systemService
						: null;
				if (inputMethodManager == null) {
					return;
				}
				// The field is read again after the service lookup, and both reads throw if the
				// view was never bound.
				EditText epgUrlField = controller.etCustomEpgUrl;
				if (epgUrlField != null) {
					inputMethodManager.showSoftInput(epgUrlField, InputMethodManager.SHOW_IMPLICIT);
					return;
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("etCustomEpgUrl");
					throw null;
				}
			}
			case 5: {
				SettingsController controller = this.controller;
				Context host = controller.activity;
				EditText iptvUrlInput = controller.etCustomIptvUrl;
				if (iptvUrlInput == null) {
					Intrinsics.throwUninitializedPropertyAccessException("etCustomIptvUrl");
					throw null;
				}
				// The URL is trimmed before the emptiness check, so input made only of spaces
				// counts as empty and shows the toast without opening any dialog.
				String testUrl = StringsKt.trim(iptvUrlInput.getText().toString()).toString();
				if (testUrl.length() == 0) {
					SettingsController.postToast(controller, "Vui lòng nhập đường dẫn IPTV!");
					return;
				}
				Object systemService = host.getSystemService(Context.INPUT_METHOD_SERVICE);
				InputMethodManager inputMethodManager = systemService instanceof InputMethodManager
						? (InputMethodManager) systemService
						: null;
				// Hides the keyboard from the URL field's window before the progress dialog opens;
				// a missing InputMethodManager just skips this step.
				if (inputMethodManager != null) {
					EditText iptvUrlField = controller.etCustomIptvUrl;
					if (iptvUrlField == null) {
						Intrinsics.throwUninitializedPropertyAccessException("etCustomIptvUrl");
						throw null;
					}
					inputMethodManager.hideSoftInputFromWindow(iptvUrlField.getWindowToken(), 0);
				}
				LinearLayout layout = new LinearLayout(host);
				layout.setOrientation(LinearLayout.VERTICAL);
				// Converts 20 dp to pixels for the padding: at density 2.0 this gives 40 px on
				// every side, and the cast truncates fractions.
				int pad = (int) (20 * layout.getContext().getResources().getDisplayMetrics().density);
				layout.setPadding(pad, pad, pad, pad);
				layout.setBackgroundColor(Color.parseColor("#141820"));

				final TextView stageTxt = new TextView(host);
				stageTxt.setText("🛡️ Kiểm Chứng Nguồn IPTV 3 Vòng");
				stageTxt.setTextSize(15.0f);
				stageTxt.setTextColor(Color.parseColor("#FFD700"));
				stageTxt.setTypeface(null, Typeface.BOLD);
				stageTxt.setPadding(0, 0, 0, 12);

				final TextView txt1 = new TextView(host);
				txt1.setText("⏳ [Vòng 1] Cú pháp, SSRF & Bảo mật URL (< 50ms)...");
				txt1.setTextSize(12.0f);
				txt1.setTextColor(Color.parseColor("#AAAAAA"));
				txt1.setPadding(0, 4, 0, 4);

				final TextView txt2 = new TextView(host);
				txt2.setText("⏳ [Vòng 2] Thăm dò Mạng 1KB & Phân tích cấu trúc (< 1500ms)...");
				txt2.setTextSize(12.0f);
				txt2.setTextColor(Color.parseColor("#AAAAAA"));
				txt2.setPadding(0, 4, 0, 4);

				final TextView txt3 = new TextView(host);
				txt3.setText("⏳ [Vòng 3] Headless ExoPlayer Decode & Đo TTFF (< 2000ms)...");
				txt3.setTextSize(12.0f);
				txt3.setTextColor(Color.parseColor("#AAAAAA"));
				txt3.setPadding(0, 4, 0, 8);

				final ProgressBar pbBar = new ProgressBar(host, null, android.R.attr.progressBarStyleHorizontal);
				pbBar.setIndeterminate(false);
				pbBar.setMax(100);
				// Starts at 10 of 100, so the bar shows movement before the first stage reports.
				pbBar.setProgress(10);
				LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pbParams.setMargins(0, 8, 0, 8);
				pbBar.setLayoutParams(pbParams);

				// The title goes first, then the bar, then the three stage lines in order. The
				// coroutine receives these same TextView instances and the bar to update them.
				layout.addView(stageTxt);
				layout.addView(pbBar);
				layout.addView(txt1);
				layout.addView(txt2);
				layout.addView(txt3);

				AlertDialog.Builder builder = new AlertDialog.Builder(host,
						R.style.Theme_AppCompat_Dialog_Alert).setView(layout);
				// Not cancelable by back press or outside touch, so the dialog closes only through
				// its "Hủy" button or code holding the dialog reference.
				builder.setCancelable(false);
				builder.setNegativeButton("Hủy", new DismissClickListener(1));
				AlertDialog dialog = builder.create();
				Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
				controller.showDialog(dialog);
				// The Job is not kept. Unlike actions 6 and 12, a second click starts another
				// check without cancelling the first.
				BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IptvLoadCoroutine(testUrl, controller, dialog, txt1,
						pbBar, txt2, txt3, null));
				return;
			}
			case 6: {
				SettingsController controller = this.controller;
				Job checkJob = controller.sourceCheckJob;
				// Cancels any earlier source check first, so at most one job is referenced by
				// sourceCheckJob. Cancelling a completed job has no effect.
				if (checkJob != null) {
					checkJob.cancel(null);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity,
						R.style.Theme_AppCompat_Dialog_Alert).setTitle("🔍 Đang kiểm tra nguồn phát...");
				builder.setMessage("Đang khởi tạo kết nối...");
				// The cancel button goes to AiSettingsDialogClick with action 3, the same
				// controller-bound listener type used for the scan dialog's buttons.
				builder.setNegativeButton("Hủy", new AiSettingsDialogClick(controller, 3));
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
				controller.showDialog(dialog);
				// The new job replaces the field, giving the next click of this action the
				// reference it cancels.
				controller.sourceCheckJob = BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
						new SyncTask(controller, dialog, null, 0));
				return;
			}
			case 7: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				// A toggle: the same control opens the panel when hidden and closes it when shown.
				if (controller.isSettingsVisible()) {
					controller.hideSettings();
					return;
				} else {
					controller.showSettings();
					return;
				}
			}
			case 8: {
				// The full-screen button of the portrait layout: leaves the settings for the bare
				// player.
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.hideSettings();
				return;
			}
			case 9: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.updateTabUi(1);
				return;
			}
			case 10: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				// Actions 10 and 11 select between the two bottom tabs via the boolean; actions 18
				// and the default branch also call this with true to close the panel in portrait.
				controller.selectBottomTab(true);
				return;
			}
			case 11: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.selectBottomTab(false);
				return;
			}
			case 12: {
				SettingsController controller = this.controller;
				MainActivity activity = controller.activity;
				Job scanJob = controller.scanJob;
				// Starting a scan first stops any running one and closes the dialog in
				// currentDialog, so a new scan always replaces the previous scan and its dialog.
				if (scanJob != null) {
					scanJob.cancel(null);
				}
				AlertDialog alertDialog = controller.currentDialog;
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				// Leaves background mode and hides the floating pill, the same state changes
				// actions 20, 22 and 23 make when a minimized scan is brought back.
				controller.backgroundMode = false;
				View scanIndicator = controller.getFloatingPill();
				if (scanIndicator != null) {
					scanIndicator.setVisibility(View.GONE);
				}
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				// These paddings are raw pixels, not dp, unlike the density-scaled padding of
				// actions 5 and 13.
				layout.setPadding(32, 24, 32, 16);

				final TextView statusTxt = new TextView(activity);
				statusTxt.setText("[Giai đoạn 1/4] Thu thập nguồn phát...");
				statusTxt.setTextColor(Color.parseColor("#FFD700"));
				statusTxt.setTextSize(14.0f);
				statusTxt.setTypeface(null, Typeface.BOLD);
				statusTxt.setPadding(0, 0, 0, 8);

				final ProgressBar pbScan = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
				pbScan.setIndeterminate(false);
				pbScan.setMax(100);
				// The bar starts at 5 of 100; VtvScanTask receives it and the two TextViews to
				// report progress.
				pbScan.setProgress(5);
				LinearLayout.LayoutParams pbScanParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pbScanParams.setMargins(0, 8, 0, 16);
				pbScan.setLayoutParams(pbScanParams);

				final TextView countTxt = new TextView(activity);
				countTxt.setText("Đang kết nối các kho phát sóng công khai để thu thập luồng VTV1 - VTV9...");
				countTxt.setTextColor(Color.WHITE);
				countTxt.setTextSize(12.0f);
				countTxt.setPadding(0, 0, 0, 8);

				layout.addView(statusTxt);
				layout.addView(pbScan);
				layout.addView(countTxt);

				// Shared flag between the "⚡ Thẩm định ngay" button and the scan task; it records
				// whether the user chose to skip the rest of the gathering.
				Ref.BooleanRef isMinimized = new Ref.BooleanRef();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity,
						R.style.Theme_AppCompat_Dialog_Alert).setTitle("🤖 Quét & Thẩm định AI 3 Lớp (VTV1 - VTV9)")
						.setView(layout);
				builder.setCancelable(false);
				// The listener given here is replaced once the dialog is shown, as described
				// below.
				builder.setPositiveButton("⚡ Thẩm định ngay", new DismissClickListener(0));
				AiSettingsDialogClick minimizeListener = new AiSettingsDialogClick(controller, 1);
				// AiSettingsDialogClick with action 1 handles minimizing and action 2 handles the
				// cancel button; both hold the controller.
				builder.setNeutralButton("Thu gọn (Ẩn ngầm)", minimizeListener);
				builder.setNegativeButton("Hủy quét", new AiSettingsDialogClick(controller, 2));
				final AlertDialog dialog = builder.create();
				Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
				// Stored before showing so the restore actions (20, 22, 23) and the default branch
				// can reach this dialog while the scan runs.
				controller.currentDialog = dialog;
				controller.showDialog(dialog);
				// The skip button's listener is replaced after the dialog is shown, because the
				// button view exists only then; this keeps the dialog open instead of the default
				// dismiss on click.
				View neutralBtn = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
				// getButton returns null until the dialog has been shown, so this lookup must
				// follow showDialog.
				if (neutralBtn != null) {
					// The listener and VtvScanTask share the same BooleanRef instance, so a click
					// made while the task runs is visible to the task.
					neutralBtn.setOnClickListener(new SkipClickListener(isMinimized, 0));
				}
				// Storing the Job lets the next start of this action, or any holder of the
				// controller, cancel the scan.
				controller.scanJob = BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VtvScanTask(controller,
						isMinimized, statusTxt, pbScan, countTxt, dialog, null));
				return;
			}
			case 13: {
				SettingsController controller = this.controller;
				MainActivity activity = controller.activity;
				LinearLayout dialogLayout = new LinearLayout(activity);
				dialogLayout.setOrientation(LinearLayout.VERTICAL);
				// 16 dp converted to pixels, with half of it used top and bottom: at density 3.0,
				// sides get 48 px and top and bottom get 24 px.
				int paddingPx = (int) (16 * dialogLayout.getContext().getResources().getDisplayMetrics().density);
				int paddingSmallPx = paddingPx / 2;
				dialogLayout.setPadding(paddingPx, paddingSmallPx, paddingPx, paddingSmallPx);
				TextView label1 = new TextView(activity);
				label1.setText("1. Chọn chế độ quét nguồn:");
				label1.setTextSize(12.0f);
				label1.setTypeface(null, Typeface.BOLD);
				label1.setTextColor(Color.parseColor("#FFD700"));
				label1.setPadding(0, 0, 0, 4);
				dialogLayout.addView(label1);
				RadioGroup rgDiscovery = new RadioGroup(activity);
				rgDiscovery.setOrientation(LinearLayout.VERTICAL);
				rgDiscovery.setPadding(0, 0, 0, 8);
				RadioButton rbStandard = new RadioButton(activity);
				// Generated ids let RadioGroup track the three buttons, which have no layout ids,
				// and let later code compare against getId().
				rbStandard.setId(View.generateViewId());
				rbStandard.setText("⚡ Nhanh tiêu chuẩn (5 kho phát sóng cốt lõi)");
				rbStandard.setTextSize(12.0f);
				rbStandard.setTextColor(Color.WHITE);
				RadioButton rbCustomWide = new RadioButton(activity);
				rbCustomWide.setId(View.generateViewId());
				rbCustomWide.setText("🌐 Mở rộng Internet (Cào theo số lượng nguồn nhập vào)");
				rbCustomWide.setTextSize(12.0f);
				rbCustomWide.setTextColor(Color.WHITE);
				RadioButton rbAiAgentic = new RadioButton(activity);
				rbAiAgentic.setId(View.generateViewId());
				rbAiAgentic.setText("🤖 Tác tử AI Tự Chủ Đa Công Cụ (Agentic Tool Calling & Lưu Vĩnh Viễn)");
				rbAiAgentic.setTextSize(12.0f);
				rbAiAgentic.setTextColor(Color.parseColor("#FFD700"));
				rgDiscovery.addView(rbStandard);
				rgDiscovery.addView(rbCustomWide);
				rgDiscovery.addView(rbAiAgentic);
				// The wide mode is preselected before the change listener is attached at the end
				// of this block, so this initial check does not reach ModeVisibilityListener.
				rgDiscovery.check(rbCustomWide.getId());
				dialogLayout.addView(rgDiscovery);
				LinearLayout llCustomCount = new LinearLayout(activity);
				llCustomCount.setOrientation(LinearLayout.HORIZONTAL);
				llCustomCount.setPadding(0, 0, 0, 8);
				TextView tvLimitLabel = new TextView(activity);
				tvLimitLabel.setText("Số lượng nguồn muốn cào: ");
				tvLimitLabel.setTextSize(12.0f);
				tvLimitLabel.setTextColor(Color.WHITE);
				final EditText etQuantity = new EditText(activity);
				etQuantity.setText("30");
				etQuantity.setTextSize(13.0f);
				// The number input action restricts the field to numbers; it starts at 30 sources.
				etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
				etQuantity.setPadding(16, 8, 16, 8);
				// Fixed width of 160 raw pixels, not scaled by density.
				LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(160, ViewGroup.LayoutParams.WRAP_CONTENT);
				etQuantity.setLayoutParams(qtyParams);
				llCustomCount.addView(tvLimitLabel);
				llCustomCount.addView(etQuantity);
				dialogLayout.addView(llCustomCount);
				// The listener gets the count row and the wide-mode button, tying the row to which
				// mode is checked.
				rgDiscovery.setOnCheckedChangeListener(
						new ModeVisibilityListener(llCustomCount, rbCustomWide));
				TextView label2 = new TextView(activity);
				label2.setText("2. Nhập từ khóa kênh / trận đấu cần tìm (phân cách bằng dấu phẩy):");
				label2.setTextSize(12.0f);
				label2.setTypeface(null, Typeface.BOLD);
				label2.setTextColor(Color.parseColor("#FFD700"));
				label2.setPadding(0, 8, 0, 4);
				dialogLayout.addView(label2);
				final EditText etKeyword = new EditText(activity);

				// Prefills the last keyword saved in the controller's preferences. A null result
				// keeps the initial value, which the blank check below then replaces.
				String lastKeyword = controller.prefManager.prefs.getString("last_discovery_keyword", "");
				if (lastKeyword != null) {
					keyword = lastKeyword;
				}
				// A blank saved keyword falls back to the default suggestion.
				if (StringsKt.isBlank(keyword)) {
					keyword = "VTV3 HD, VTV6";
				}

				etKeyword.setText(keyword);
				etKeyword.setHint("Ví dụ: VTV3 HD, SCTV14, Ngoại Hạng Anh, Man Utd, HBO...");
				etKeyword.setTextSize(14.0f);
				etKeyword.setSingleLine(false);
				etKeyword.setMaxLines(3);
				dialogLayout.addView(etKeyword);
				TextView tvSuggestions = new TextView(activity);
				tvSuggestions.setText("Gợi ý nhanh (nhấn để thêm vào ô tìm kiếm):");
				tvSuggestions.setTextSize(11.0f);
				// Packed ARGB color given as a signed int rather than a hex string.
				tvSuggestions.setTextColor(-5592406);
				float density = activity.getResources().getDisplayMetrics().density;
				int paddingTop = (int) (6 * density);
				int paddingBottom = (int) (4 * density);
				tvSuggestions.setPadding(0, paddingTop, 0, paddingBottom);
				dialogLayout.addView(tvSuggestions);
				LinearLayout suggestionRowsContainer = new LinearLayout(activity);
				suggestionRowsContainer.setOrientation(LinearLayout.VERTICAL);
				suggestionRowsContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Three rows of three suggestion labels; the outer loop makes one horizontal row
				// per array and one button per label.
				String[] row1 = {"VTV HD", "HTV", "SCTV"};
				String[] row2 = {"VTC", "K+ Sport", "Ngoại Hạng Anh"};
				String[] row3 = {"C1 Champions", "HBO Cinemax", "V-League"};
				List suggestionCategories = CollectionsKt.listOf(new String[][]{row1, row2, row3});
				float rowDensity = activity.getResources().getDisplayMetrics().density;
				// 2 dp margin used above and below each row and on both sides of each button: at
				// density 2.0 this is 4 px.
				int marginPx = (int) (2 * rowDensity);
				Iterator rowIterator = suggestionCategories.iterator();
				while (rowIterator.hasNext()) {
					String[] suggestions = (String[]) rowIterator.next();
					LinearLayout currentRow = new LinearLayout(activity);
					currentRow.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					rowParams.setMargins(0, marginPx, 0, marginPx);
					currentRow.setLayoutParams(rowParams);
					String[] rowItems = suggestions;
					int itemCount = suggestions.length;
					for (int index = 0; index < itemCount; ++index) {
						String suggestion = rowItems[index];
						Button btnSuggestion = new Button(activity);
						btnSuggestion.setText(suggestion);
						btnSuggestion.setTextSize(10.0f);
						btnSuggestion.setSingleLine(true);
						btnSuggestion.setEllipsize(TextUtils.TruncateAt.END);
						int paddingInternal = (int) (4 * rowDensity);
						btnSuggestion.setPadding(paddingInternal, paddingInternal, paddingInternal, paddingInternal);
						// Width 0 with weight 1 shares each row's width equally among its buttons;
						// height is 36 dp, 72 px at density 2.0. Long labels are cut with an
						// ellipsis because text is single-line.
						LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0,
								(int) (36 * rowDensity), 1.0F);
						btnParams.setMargins(marginPx, 0, marginPx, 0);
						btnSuggestion.setLayoutParams(btnParams);
						btnSuggestion.setFocusable(true);
						// Each button gets the keyword field and its own label, so the label can
						// be added to that field when the button is pressed.
						btnSuggestion.setOnClickListener(new ActionClickListener(etKeyword, 0, suggestion));
						currentRow.addView(btnSuggestion);
					}
					suggestionRowsContainer.addView(currentRow);
				}
				dialogLayout.addView(suggestionRowsContainer);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity,
						R.style.Theme_AppCompat_Dialog_Alert).setTitle("🎯 Cào Kênh & Trận Đấu Bằng AI 3 Lớp")
						.setView(dialogLayout);
				// The positive listener holds the input views themselves, not their values, so it
				// reads the final mode, count and keywords when the button is pressed.
				builder.setPositiveButton("Bắt đầu cào AI",
						new AiDiscoveryDialogListener(etKeyword, controller, rgDiscovery,
								rbAiAgentic, rbCustomWide, etQuantity));
				// A null listener still closes the dialog, since AlertDialog buttons dismiss by
				// default. This dialog is not stored in currentDialog.
				builder.setNegativeButton("Hủy", null);
				AlertDialog dialog = builder.create();
				Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
				controller.showDialog(dialog);
				return;
			}
			case 14: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				// Actions 14 and 15 do the same thing, so two controls can trigger the model sync;
				// actions 16 and 17 likewise share the config dialog.
				controller.syncAiModels();
				return;
			}
			case 15: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.syncAiModels();
				return;
			}
			case 16: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.showAiConfigDialog();
				return;
			}
			case 17: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.showAiConfigDialog();
				return;
			}
			case 18: {
				SettingsController controller = this.controller;
				// Begins the save: the six group checkboxes are written as group ids 1 to 6 in
				// order. An unbound checkbox throws after the earlier groups are already stored.
				SourceStore sourceStore = controller.prefManager;
				CompoundButton htvBox = controller.cbGroupHtv;
				if (htvBox == null) {
					Intrinsics.throwUninitializedPropertyAccessException("cbHTV");
					throw null;
				}
				sourceStore.setGroupVisible(1, htvBox.isChecked());
				CompoundButton sctvBox = controller.cbGroupSctv;
				if (sctvBox == null) {
					Intrinsics.throwUninitializedPropertyAccessException("cbSCTV");
					throw null;
				}
				sourceStore.setGroupVisible(2, sctvBox.isChecked());
				CompoundButton localBox = controller.cbGroupLocal;
				if (localBox == null) {
					Intrinsics.throwUninitializedPropertyAccessException("cbLocal");
					throw null;
				}
				sourceStore.setGroupVisible(3, localBox.isChecked());
				CompoundButton globalBox = controller.cbGroupGlobal;
				if (globalBox == null) {
					Intrinsics.throwUninitializedPropertyAccessException("cbGlobal");
					throw null;
				}
				sourceStore.setGroupVisible(4, globalBox.isChecked());
				CompoundButton boxBox = controller.cbGroupBox;
				if (boxBox == null) {
					Intrinsics.throwUninitializedPropertyAccessException("cbBox");
					throw null;
				}
				sourceStore.setGroupVisible(5, boxBox.isChecked());
				CompoundButton otherBox = controller.cbGroupOther;
				if (otherBox == null) {
					Intrinsics.throwUninitializedPropertyAccessException("cbOther");
					throw null;
				}
				sourceStore.setGroupVisible(6, otherBox.isChecked());
				RadioGroup vtvSourceGroup = controller.rgVtvSource;
				if (vtvSourceGroup == null) {
					Intrinsics.throwUninitializedPropertyAccessException("rgVtvSource");
					throw null;
				}
				int checkedId = vtvSourceGroup.getCheckedRadioButtonId();
				// Maps the checked radio id to a stored source action: MyTV 2, VTV Go 3, VTV Digital
				// 4, and anything else, including no selection (-1), falls back to 1.
				int vtvSrcToSave = checkedId == R.id.rb_source_mytv
						? 2
						: checkedId == R.id.rb_source_vtvgo
								? 3
								: checkedId == R.id.rb_source_vtvdigital
										? 4
										: 1;
				ViewGroup sourcesContainer = controller.llCustomSourcesContainer;
				if (sourcesContainer == null) {
					Intrinsics.throwUninitializedPropertyAccessException("llCustomSourcesContainer");
					throw null;
				}
				// childCount is read once before the loop, while the container field is looked up
				// again on each pass.
				int childCount = sourcesContainer.getChildCount();
				int childIndex = 0;
				// Scans the custom-source rows for a checked radio button; the first checked one
				// sets VTV source action 5 and stops, leaving the previously selected custom source
				// untouched. Only when no row is checked is the radio-group value saved and the
				// selected custom source cleared.
				while (true) {
					if (childIndex >= childCount) {
						sourceStore.setVtvPriority(vtvSrcToSave);
						sourceStore.setSelectedSourceId("");
						break;
					} else {
						ViewGroup container = controller.llCustomSourcesContainer;
						if (container == null) {
							Intrinsics.throwUninitializedPropertyAccessException("llCustomSourcesContainer");
							throw null;
						}
						View row = container.getChildAt(childIndex);
						// A row counts only if it is a LinearLayout whose first child is a
						// RadioButton; other rows are skipped, not treated as an error.
						LinearLayout rowLayout = row instanceof LinearLayout ? (LinearLayout) row : null;
						View firstChild = rowLayout != null ? rowLayout.getChildAt(0) : null;
						RadioButton radio = firstChild instanceof RadioButton ? (RadioButton) firstChild : null;
						if (radio != null && radio.isChecked()) {
							sourceStore.setVtvPriority(5);
							break;
						} else {
							childIndex++;
						}
					}
				}
				SourceStore urlStore = controller.prefManager;
				EditText iptvUrlField = controller.etCustomIptvUrl;
				if (iptvUrlField == null) {
					Intrinsics.throwUninitializedPropertyAccessException("etCustomIptvUrl");
					throw null;
				}
				// The trimmed IPTV URL is always stored, even if unchanged or empty, unlike the
				// EPG URL, which is written only when it differs.
				String newUrl = StringsKt.trim(iptvUrlField.getText().toString()).toString();
				urlStore.getClass();
				Intrinsics.checkNotNullParameter(newUrl, "url");
				urlStore.prefs.edit().putString("custom_iptv_url", newUrl).apply();
				CompoundButton epg1Button = controller.rbEpg1;
				if (epg1Button == null) {
					Intrinsics.throwUninitializedPropertyAccessException("rbEpg1");
					throw null;
				}
				int epgSrcToSave;
				if (epg1Button.isChecked()) {
					epgSrcToSave = 1;
				} else {
					CompoundButton epg2Button = controller.rbEpg2;
					if (epg2Button == null) {
						Intrinsics.throwUninitializedPropertyAccessException("rbEpg2");
						throw null;
					}
					if (epg2Button.isChecked()) {
						epgSrcToSave = 2;
					} else {
						CompoundButton epg3Button = controller.rbEpg3;
						if (epg3Button == null) {
							Intrinsics.throwUninitializedPropertyAccessException("rbEpg3");
							throw null;
						}
						if (epg3Button.isChecked()) {
							epgSrcToSave = 3;
						} else {
							CompoundButton epg4Button = controller.rbEpg4;
							if (epg4Button == null) {
								Intrinsics.throwUninitializedPropertyAccessException("rbEpg4");
								throw null;
							}
							if (epg4Button.isChecked()) {
								epgSrcToSave = 4;
							} else {
								CompoundButton epgCustomButton = controller.rbEpgCustom;
								if (epgCustomButton == null) {
									Intrinsics.throwUninitializedPropertyAccessException("rbEpgCustom");
									throw null;
								}
								// The EPG source chain checks buttons in order and takes the first
								// checked one; if none is checked the action falls back to 1, the
								// same default used when reading the old value.
								epgSrcToSave = epgCustomButton.isChecked() ? 5 : 1;
							}
						}
					}
				}
				// The old values are read before anything is written, so each comparison below
				// sees the settings as they were before this save.
				int oldEpgSrc = controller.prefManager.prefs.getInt("epg_source_type", 1);
				EditText epgUrlField = controller.etCustomEpgUrl;
				if (epgUrlField == null) {
					Intrinsics.throwUninitializedPropertyAccessException("etCustomEpgUrl");
					throw null;
				}
				String newEpgUrlStr = StringsKt.trim(epgUrlField.getText().toString()).toString();
				String oldEpgUrl = controller.prefManager.prefs.getString("custom_epg_url", "");
				// A null stored URL is normalised so areEqual always compares two strings.
				if (oldEpgUrl == null) {
					oldEpgUrl = "";
				}
				int selectedOffset = controller.epgOffsetHours;
				int oldOffset = controller.prefManager.prefs.getInt("epg_time_offset_hours", 0);
				boolean needsEpgRefresh = false;
				// An offset change is applied at once: persisted, pushed into EpgManager's static
				// field and shown through refreshEpg on the overlay, without setting
				// needsEpgRefresh. For example, stored 0 and selected 7 updates the display but
				// starts no download unless the source or URL also changed.
				if (selectedOffset != oldOffset) {
					controller.prefManager.prefs.edit().putInt("epg_time_offset_hours", selectedOffset).apply();
					EpgManager epgManager = EpgManager.INSTANCE;
					EpgManager.timeOffsetHours = selectedOffset;
					ChannelOverlay channelOverlay = controller.activity.channelOverlayController;
					if (channelOverlay != null) {
						channelOverlay.refreshEpg();
					}
				}
				if (epgSrcToSave != oldEpgSrc) {
					// A different source type, for example 2 replacing 1, always forces a reload
					// whatever the URL field holds.
					controller.prefManager.prefs.edit().putInt("epg_source_type", epgSrcToSave).apply();
					needsEpgRefresh = true;
				}
				if (!Intrinsics.areEqual(newEpgUrlStr, oldEpgUrl)) {
					SourceStore epgStore = controller.prefManager;
					epgStore.getClass();
					Intrinsics.checkNotNullParameter(newEpgUrlStr, "url");
					epgStore.prefs.edit().putString("custom_epg_url", newEpgUrlStr).apply();
					// A changed custom EPG URL only forces a refresh when the custom source (action
					// 5) is the one selected; otherwise the URL is just stored.
					if (epgSrcToSave == 5) {
						needsEpgRefresh = true;
					}
				}
				// Closes the panel the same way as the default branch: the bottom tab in portrait,
				// hiding the overlay in landscape. An unbound overlay throws before the EPG and
				// channel reloads below.
				if (controller.activity.isPortrait()) {
					controller.selectBottomTab(true);
				} else {
					View overlay = controller.settingsOverlay;
					if (overlay != null) {
						overlay.setVisibility(View.GONE);
					} else {
						Intrinsics.throwUninitializedPropertyAccessException("settingsOverlay");
						throw null;
					}
				}
				MainActivity activity = controller.activity;
				// Blanks the stored last download date in the prefs file opened by name, cancels
				// any running EPG download, starts loadEpg(false), and then posts
				// epgRefreshRunnable to the main handler. The runnable is posted, not run inline,
				// so it executes after this click handler returns.
				if (needsEpgRefresh) {
					EpgManager epgManager = EpgManager.INSTANCE;
					Context context = activity.getApplicationContext();
					Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
					Context appContext = context.getApplicationContext();
					Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
					SharedPreferences sharedPreferences = appContext.getSharedPreferences("melsano_prefs", 0);
					Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
					sharedPreferences.edit().putString("last_epg_download_date", "").apply();
					EpgManager.cancelDownload();
					activity.loadEpg(false);
					activity.mainHandler.post(activity.epgRefreshRunnable);
				}
				// Channels are reloaded on every save, whether or not anything changed; a null
				// view model skips this.
				ChannelViewModel channelViewModel = activity.viewModel;
				if (channelViewModel != null) {
					channelViewModel.reloadChannels();
				}
				// Only in landscape is the channel overlay asked to show, with a null argument.
				if (!activity.isPortrait()) {
					ChannelOverlay channelOverlay = activity.channelOverlayController;
					if (channelOverlay != null) {
						channelOverlay.showChannel(null);
						return;
					}
					return;
				}
				return;
			}
			case 19: {
				SettingsController controller = this.controller;
				// Actions 19, 24 and 25 store orientation modes 0, 1 and 2 and apply the same mode
				// to the activity right away, so the preference and the screen stay in step.
				controller.prefManager.setScreenOrientationMode(0);
				controller.activity.applyOrientationMode(0);
				return;
			}
			case 20: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				// Restores a minimized scan: leaves background mode, hides the floating pill and
				// shows the dialog kept in currentDialog. Actions 22 and 23 repeat these steps.
				controller.backgroundMode = false;
				View scanIndicator = controller.getFloatingPill();
				if (scanIndicator != null) {
					scanIndicator.setVisibility(View.GONE);
				}
				controller.showDialog(controller.currentDialog);
				return;
			}
			case 21: {
				AppUpdateHelper helper = this.controller.appUpdateHelper;
				// Passes true to the update check; the helper decides what the flag changes.
				helper.checkForUpdates(true);
				return;
			}
			case 22: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.backgroundMode = false;
				View scanIndicator = controller.getFloatingPill();
				if (scanIndicator != null) {
					scanIndicator.setVisibility(View.GONE);
				}
				controller.showDialog(controller.currentDialog);
				return;
			}
			case 23: {
				SettingsController controller = this.controller;
				Intrinsics.checkNotNullParameter(controller, "this$0");
				controller.backgroundMode = false;
				View scanIndicator = controller.getFloatingPill();
				if (scanIndicator != null) {
					scanIndicator.setVisibility(View.GONE);
				}
				controller.showDialog(controller.currentDialog);
				return;
			}
			case 24: {
				SettingsController controller = this.controller;
				controller.prefManager.setScreenOrientationMode(1);
				controller.activity.applyOrientationMode(1);
				return;
			}
			case 25: {
				SettingsController controller = this.controller;
				controller.prefManager.setScreenOrientationMode(2);
				controller.activity.applyOrientationMode(2);
				return;
			}
			case 26: {
				SettingsController controller = this.controller;
				EditText iptvUrlInput = controller.etCustomIptvUrl;
				if (iptvUrlInput == null) {
					Intrinsics.throwUninitializedPropertyAccessException("etCustomIptvUrl");
					throw null;
				}
				// Same steps as action 4, applied to the IPTV URL field.
				iptvUrlInput.requestFocus();
				Object systemService = controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				InputMethodManager inputMethodManager = systemService instanceof InputMethodManager
						? (InputMethodManager) systemService
						: null;
				if (inputMethodManager == null) {
					return;
				}
				EditText iptvUrlField = controller.etCustomIptvUrl;
				if (iptvUrlField != null) {
					inputMethodManager.showSoftInput(iptvUrlField, InputMethodManager.SHOW_IMPLICIT);
					return;
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("etCustomIptvUrl");
					throw null;
				}
			}
			default: {
				SettingsController controller = this.controller;
				// Clearing currentDialog after dismissing it means the restore actions no longer
				// reshow this dialog.
				controller.dismissDialog(controller.currentDialog);
				controller.currentDialog = null;
				// Refreshes the panel from stored settings and reloads channels through the
				// activity directly, not through the view model as action 18 does, before closing
				// the panel.
				controller.refreshSettingsUi();
				controller.activity.reloadChannels();
				if (controller.activity.isPortrait()) {
					controller.selectBottomTab(true);
					return;
				} else {
					View overlay = controller.settingsOverlay;
					if (overlay != null) {
						overlay.setVisibility(View.GONE);
						return;
					} else {
						Intrinsics.throwUninitializedPropertyAccessException("settingsOverlay");
						throw null;
					}
				}
			}
		}
	}
}
