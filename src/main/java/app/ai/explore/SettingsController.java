/*
 * Drives the settings overlay of MainActivity. It fills bound widgets from SourceStore preferences
 * and the cached source health reports, switches between the general and AI/update panels and
 * between the bottom channels/settings tabs, and builds the confirmation and AI dialogs.
 * MainActivity assigns the public view fields and then calls initViews; refreshSettingsUi
 * dereferences most of those views without checks, so binding must come first. Dialogs shown
 * through showDialog are tracked in activeDialogs until dismissDialog or their dismiss listener
 * removes them, and both skip normal work once the activity is finishing or destroyed. Background
 * work is launched on the lifecycle scope and its handles are kept in the Job fields.
 */
package app.ai.explore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.update.SourceCacheRegistry;
import app.update.SourceEntry;
import app.update.SourceHealthReport;
import app.update.SourceStore;

import kotlinx.coroutines.Job;

import androidx.core.content.ContextCompat;

import app.storage.IptvStorageManager;


import app.session.OptionClickListener;

import kotlin.ranges.RangesKt;


import kotlin.text.StringsKt;


import app.update.AppUpdateHelper;

import com.melsano.app.ui.main.MainActivity;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Quản lý logic Settings Overlay, tab navigation, cập nhật toggle groups và lưu trữ
 */
public final class SettingsController {
    /**
     * Host activity, used as the Context for every built view and dialog, for finishing/destroyed
     * checks, and for orientation and channel-list calls.
     */
    public final MainActivity activity;
    /**
     * Its prefs SharedPreferences are read directly by key throughout this class, while writes go
     * through its setters.
     */
    public final SourceStore prefManager;
    public final AppUpdateHelper appUpdateHelper;
    /**
     * Coroutines such as the model sync are launched on this scope, so they are cancelled together
     * with the owning lifecycle.
     */
    public final androidx.lifecycle.LifecycleCoroutineScope scope;

    // Overlays
    public View settingsOverlay;
    /**
     * True from construction until the first refreshSettingsUi finishes, and again while each
     * refresh writes checked states and texts, so widget changes made while it is set come from
     * code rather than the user.
     */
    public boolean isUpdatingUi = false;

    // UI Views
    public CheckBox cbGroupHtv, cbGroupSctv, cbGroupLocal, cbGroupGlobal, cbGroupBox, cbGroupOther;
    public RadioGroup rgVtvSource, rgEpgSource;
    public RadioButton rbSourceFpt, rbSourceMytv, rbSourceVtvgo, rbSourceVtvdigital;
    public LinearLayout llCustomSourcesContainer, llCustomEpgContainer;
    public EditText etCustomIptvUrl, etCustomEpgUrl;

    public RadioButton rbEpg1, rbEpg2, rbEpg3, rbEpg4, rbEpgCustom;
    public TextView tvEpgOffsetValue, tvVtvHint;

    // Tab system containers and tabs
    public Button btnTabSettings, btnTabAiTools;
    public View panelGeneralSettings, panelAiAndUpdates;
    public View sectionUpdate, sectionAdvanced, btnCheckUpdate;
    public Button btnSaveCustomIptv, btnAddCustomSource, btnSyncAiModels, btnAiSettings, btnApplyOffset;
    public View btnOffsetMinus, btnOffsetPlus, btnAiConfig;
    public View rowVtvSource, rowEpgSource, rowOrientation, rowCustomSources;

    // Tab indicators
    public ImageView ivTabChannels, ivTabSettings;
    public View indicatorTabChannels, indicatorTabSettings;
    public View tabChannels, tabSettings;

    public RadioButton rbOrientationSensor, rbOrientationLandscape, rbOrientationPortrait;
    /**
     * setEpgOffset keeps this within -12..12 and updates the label together with it.
     */
    public int epgOffsetHours = 0;
    /**
     * Dialogs shown through showDialog stay here until dismissed; the set is backed by a
     * ConcurrentHashMap, so adds and removes from different threads do not need extra locking.
     */
    public final Set activeDialogs;

    public Job sourceCheckJob;
    public Job modelSyncJob;

    /**
     * Only read and written through the accessors below; nothing else here assigns it.
     */
    public AlertDialog currentDialog;
    public boolean isSyncingModels;
    public final IptvStorageManager playlistStorage;
    /**
     * Both lazies use FloatingViewLookup and differ only in the index argument; each lookup runs
     * on its first getValue call, not in the constructor.
     */
    public final Lazy floatingPill;
    public final Lazy floatingStatusText;

    // The background AI scan (VTV scan, keyword crawl or agent) and whether its dialog is
    // minimised into the floating pill.
    public Job scanJob;
    public boolean backgroundMode;

    // Views MainActivity binds that only it and the listeners use.
    public Button btnOffsetReset, btnSaveSettings;
    public View btnCheckSourcesHealth, btnRunVtvAiDiscovery, btnRunKeywordDiscovery, btnSyncFreeAiModels, btnConfigureAiDiscovery;
    public View btnSyncFreeAiModelsCard, btnConfigureAiDiscoveryCard;
    public TextView tvAppVersion;
    public View btnMobileSettings, btnFullscreen;

    /**
     * Only stores collaborators and creates helpers; no view is touched here because none are
     * bound yet.
     */
    public SettingsController(MainActivity activity, SourceStore prefManager, AppUpdateHelper appUpdateHelper, androidx.lifecycle.LifecycleCoroutineScope scope) {
        this.activity = activity;
        this.prefManager = prefManager;
        this.appUpdateHelper = appUpdateHelper;
        this.scope = scope;
        // Raised before any view exists and cleared only at the end of refreshSettingsUi.
        isUpdatingUi = true;
        this.playlistStorage = new IptvStorageManager(activity);
        this.floatingPill = LazyKt.lazy(new FloatingViewLookup(this, 0));
        this.floatingStatusText = LazyKt.lazy(new FloatingViewLookup(this, 1));
        // newSetFromMap gives a Set view with the map's thread-safety, used for the open dialogs.
        this.activeDialogs = Collections.newSetFromMap(new ConcurrentHashMap<>());
    }

    /**
     * Safe to call from any thread: it returns silently once the activity is finishing or
     * destroyed, otherwise it posts a UiThreadTask carrying the message onto the UI thread.
     */
    public static void postToast(final SettingsController settingsController, final String message) {
        Activity hostActivity = settingsController.activity;
        if (hostActivity.isFinishing() || hostActivity.isDestroyed()) {
            return;
        }
        hostActivity.runOnUiThread(new app.session.UiThreadTask(hostActivity, 12, message));
    }

    // Cycles auto (0) -> portrait (1) -> landscape (2) -> auto (0)
    public final void cycleScreenOrientation() {
        SharedPreferences prefs = prefManager.prefs;
        int nextMode = 0;
        int currentMode = prefs.getInt("screen_orientation_mode", 0);
        if (currentMode != 0) {
            if (currentMode == 1) {
                nextMode = 2;
            }
        } else {
            nextMode = 1;
        }
        // Stored before the refresh because refreshSettingsUi reads the orientation back from
        // prefs to set the radio buttons.
        prefManager.setScreenOrientationMode(nextMode);
        activity.applyOrientationMode(nextMode);
        refreshSettingsUi();
    }

    /**
     * Triggers the lazy lookup on first use and casts the result to View.
     */
    public final View getFloatingPill() {
        return (View) floatingPill.getValue();
    }

    /**
     * Only hides the overlay; the bottom tab highlight is left as it was.
     */
    public final void hideSettings() {
        if (settingsOverlay != null) {
            settingsOverlay.setVisibility(View.GONE);
        }
    }

    public final boolean isSettingsVisible() {
        return settingsOverlay != null && settingsOverlay.getVisibility() == View.VISIBLE;
    }

    /**
     * Rewrites every settings widget from prefs and health reports in a fixed order: group
     * checkboxes, VTV source radios and labels, one rebuilt row per custom source, custom IPTV
     * URL, EPG source and URL, EPG offset, then orientation. All views except the three
     * orientation buttons must already be bound.
     */
    public final void refreshSettingsUi() {
        isUpdatingUi = true;
        SharedPreferences prefs = prefManager.prefs;
        // Group ids 1 to 6 map to the six checkboxes in declaration order.
        cbGroupHtv.setChecked(prefManager.isGroupVisible(1));
        cbGroupSctv.setChecked(prefManager.isGroupVisible(2));
        cbGroupLocal.setChecked(prefManager.isGroupVisible(3));
        cbGroupGlobal.setChecked(prefManager.isGroupVisible(4));
        cbGroupBox.setChecked(prefManager.isGroupVisible(5));
        cbGroupOther.setChecked(prefManager.isGroupVisible(6));

        // Stored 2, 3 and 4 select the matching built-in button, 5 selects none, and 1 or any
        // unknown value, for example 9, falls through to the first built-in source.
        int vtvPriority = prefs.getInt("vtv_priority_source", 1);
        // Cleared first so that with priority 5 no built-in button stays checked from an earlier
        // refresh.
        rgVtvSource.clearCheck();
        if (vtvPriority == 2) {
            rbSourceMytv.setChecked(true);
        } else if (vtvPriority == 3) {
            rbSourceVtvgo.setChecked(true);
        } else if (vtvPriority == 4) {
            rbSourceVtvdigital.setChecked(true);
        } else if (vtvPriority != 5) {
            // Priority 5 is a custom source, whose own row shows as selected instead
            rbSourceFpt.setChecked(true);
        }

        // Built-in source labels get the cached health status appended
        ConcurrentHashMap healthReports = SourceCacheRegistry.healthReports;
        // Built-in sources are looked up under the ids vtv_1 to vtv_4 in the shared health report
        // map.
        SourceHealthReport fptReport = (SourceHealthReport) healthReports.get("vtv_1");
        String fptStatus = fptReport != null ? fptReport.getStatusLabel() : null;
        // A status label S becomes the suffix " S"; with no report or no label the suffix is empty
        // and the base label shows alone.
        String fptSuffix = fptStatus != null ? " ".concat(fptStatus) : "";
        rbSourceFpt.setText("Ngu\u1ed3n 1: FPT Play (1080p FHD)".concat(fptSuffix));

        SourceHealthReport mytvReport = (SourceHealthReport) healthReports.get("vtv_2");
        String mytvStatus = mytvReport != null ? mytvReport.getStatusLabel() : null;
        String mytvSuffix = mytvStatus != null ? " ".concat(mytvStatus) : "";
        rbSourceMytv.setText("Ngu\u1ed3n 2: FPT Play (Adaptive HLS)".concat(mytvSuffix));

        SourceHealthReport vtvgoReport = (SourceHealthReport) healthReports.get("vtv_3");
        String vtvgoStatus = vtvgoReport != null ? vtvgoReport.getStatusLabel() : null;
        String vtvgoSuffix = vtvgoStatus != null ? " ".concat(vtvgoStatus) : "";
        rbSourceVtvgo.setText("Ngu\u1ed3n 3: FPT VIP CDN (D\u1ef1 ph\u00f2ng)".concat(vtvgoSuffix));

        SourceHealthReport vtvdigitalReport = (SourceHealthReport) healthReports.get("vtv_4");
        String vtvdigitalStatus = vtvdigitalReport != null ? vtvdigitalReport.getStatusLabel() : null;
        String vtvdigitalSuffix = vtvdigitalStatus != null ? " ".concat(vtvdigitalStatus) : "";
        rbSourceVtvdigital.setText("Ngu\u1ed3n 4: VTVDigital (Master Manifest)".concat(vtvdigitalSuffix));

        // Rebuild one row per custom source: select, inspect and delete
        llCustomSourcesContainer.removeAllViews();
        // Rows are rebuilt from scratch on every refresh, so a deleted or added source is
        // reflected only after the next refresh.
        List customSources = prefManager.getSources();
        // Normalised to empty so the equals check in the loop never runs on null.
        String selectedSourceId = prefs.getString("selected_source_id", "");
        if (selectedSourceId == null) {
            selectedSourceId = "";
        }
        int currentPriority = prefs.getInt("vtv_priority_source", 1);
        // Each row gets a selectable radio, an inspect button and a delete button, added left to
        // right in that order.
        for (SourceEntry entry : (List<SourceEntry>) customSources) {
            LinearLayout row = new LinearLayout(activity);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, 4, 0, 4);

            RadioButton sourceButton = new RadioButton(activity);
            sourceButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            // Custom sources use their own id as the health report key, like the vtv_ keys above.
            SourceHealthReport report = (SourceHealthReport) SourceCacheRegistry.healthReports.get(entry.id);
            String status = report != null ? report.getStatusLabel() : null;
            String statusSuffix = status != null ? " ".concat(status) : "";
            sourceButton.setText(entry.name + statusSuffix);
            int textColor = Color.WHITE;
            // If the colour resource cannot be resolved, the exception is ignored and the white
            // default stays.
            try {
                textColor = ContextCompat.getColor(activity, com.melsano.app.R.color.text_primary);
            } catch (Exception ignored) {
            }
            sourceButton.setTextColor(textColor);
            sourceButton.setTextSize(12.0F);
            int tintColor = Color.YELLOW;
            try {
                tintColor = ContextCompat.getColor(activity, com.melsano.app.R.color.focus_highlight);
            } catch (Exception ignored) {
            }
            sourceButton.setButtonTintList(ColorStateList.valueOf(tintColor));
            // Converts dp to pixels: at density 2.0 this gives 16 px horizontal and 8 px vertical
            // padding, truncated by the int cast.
            int horizontalPadding = (int) (8 * sourceButton.getContext().getResources().getDisplayMetrics().density);
            int verticalPadding = (int) (4 * sourceButton.getContext().getResources().getDisplayMetrics().density);
            sourceButton.setBackgroundResource(com.melsano.app.R.drawable.bg_item_selectable_tv);
            sourceButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            sourceButton.setFocusable(true);
            // These radios are not in rgVtvSource, so each checked state is set explicitly: only
            // the row whose id matches the saved selection is checked, and only while priority is
            // 5.
            sourceButton.setChecked(currentPriority == 5 && selectedSourceId.equals(entry.id));
            // Selection and delete share OptionClickListener; the trailing 1 or 2 chooses the
            // action, and the two calls pass their arguments in different orders.
            sourceButton.setOnClickListener(new OptionClickListener(this, sourceButton, entry, 1));

            Button inspectButton = new Button(activity);
            float buttonSizeDp = 36;
            // A 36 dp square: at density 1.5 this is 54 px per side, with a 6 dp start margin (9
            // px) below.
            int inspectSize = (int) (inspectButton.getContext().getResources().getDisplayMetrics().density * buttonSizeDp);
            LinearLayout.LayoutParams inspectParams = new LinearLayout.LayoutParams(inspectSize, inspectSize);
            float marginDp = 6;
            inspectParams.setMarginStart((int) (inspectButton.getContext().getResources().getDisplayMetrics().density * marginDp));
            inspectButton.setLayoutParams(inspectParams);
            inspectButton.setText("\ud83d\udd0d");
            inspectButton.setTextColor(Color.parseColor("#00E5FF"));
            inspectButton.setTextSize(12.0F);
            inspectButton.setFocusable(true);
            inspectButton.setBackgroundResource(com.melsano.app.R.drawable.bg_stepper_btn);
            // Opens the inspect action for this entry through ActionClickListener with action
            // index 1.
            inspectButton.setOnClickListener(new ActionClickListener(this, 1, entry));

            Button deleteButton = new Button(activity);
            int deleteSize = (int) (buttonSizeDp * deleteButton.getContext().getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(deleteSize, deleteSize);
            deleteParams.setMarginStart((int) (marginDp * deleteButton.getContext().getResources().getDisplayMetrics().density));
            deleteButton.setLayoutParams(deleteParams);
            deleteButton.setText("\u2715");
            deleteButton.setTextColor(Color.RED);
            deleteButton.setTextSize(12.0F);
            deleteButton.setFocusable(true);
            deleteButton.setBackgroundResource(com.melsano.app.R.drawable.bg_stepper_btn);
            // Argument order here is button, entry, controller, unlike the selection listener
            // above.
            deleteButton.setOnClickListener(new OptionClickListener(deleteButton, entry, this, 2));

            row.addView(sourceButton);
            row.addView(inspectButton);
            row.addView(deleteButton);
            llCustomSourcesContainer.addView(row);
        }

        String customIptvUrl = prefs.getString("custom_iptv_url", "");
        // A null stored value is shown as an empty field.
        etCustomIptvUrl.setText(customIptvUrl == null ? "" : customIptvUrl);

        // Types 1 to 5 each check one radio; a value outside that range checks none and hides the
        // custom EPG row.
        int epgSourceType = prefs.getInt("epg_source_type", 1);
        rbEpg1.setChecked(epgSourceType == 1);
        rbEpg2.setChecked(epgSourceType == 2);
        rbEpg3.setChecked(epgSourceType == 3);
        rbEpg4.setChecked(epgSourceType == 4);
        rbEpgCustom.setChecked(epgSourceType == 5);
        // The custom URL row is visible only for type 5.
        llCustomEpgContainer.setVisibility(epgSourceType == 5 ? View.VISIBLE : View.GONE);
        String customEpgUrl = prefs.getString("custom_epg_url", "");
        etCustomEpgUrl.setText(customEpgUrl != null ? customEpgUrl : "");
        // Routed through setEpgOffset so an out-of-range stored value is clamped before it is
        // shown.
        setEpgOffset(prefs.getInt("epg_time_offset_hours", 0));

        int orientationMode = prefs.getInt("screen_orientation_mode", 0);
        // The orientation buttons are optional and checked for null, unlike the other views this
        // method touches.
        if (rbOrientationSensor != null) {
            rbOrientationSensor.setChecked(orientationMode == 0);
        }
        if (rbOrientationLandscape != null) {
            rbOrientationLandscape.setChecked(orientationMode == 2);
        }
        if (rbOrientationPortrait != null) {
            rbOrientationPortrait.setChecked(orientationMode == 1);
        }
        // Cleared last so every programmatic change above happens while the flag is set.
        isUpdatingUi = false;
    }

    /**
     * Removes the dialog from tracking first, so it is untracked even if dismissing throws. While
     * the activity is finishing or destroyed it is dismissed unconditionally; otherwise only if
     * still showing. Every error is swallowed.
     */
    public final void dismissDialog(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        activeDialogs.remove(dialog);
        Activity host = this.activity;
        if (host.isFinishing() || host.isDestroyed()) {
            try {
                dialog.dismiss();
            } catch (Throwable ignored) {
            }
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns false for null, for a finishing or destroyed activity, or if showing throws; on
     * success the dialog is tracked and its dismiss listener, which replaces any listener set
     * earlier, is installed.
     */
    public final boolean showDialog(AlertDialog dialog) {
        if (dialog == null) {
            return false;
        }
        Activity host = this.activity;
        if (host.isFinishing() || host.isDestroyed()) {
            return false;
        }
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            activeDialogs.add(dialog);
            // Installed after the add, so a dialog dismissed any other way can still leave the
            // tracked set through DismissListener.
            dialog.setOnDismissListener(new DismissListener(this, dialog, 2));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Refreshes widgets and starts a background update check before any view becomes visible, so
     * the overlay never shows stale values.
     */
    public final void showSettings() {
        refreshSettingsUi();
        appUpdateHelper.checkInBackground();
        // In portrait the overlay is not shown here, and selectBottomTab(false) decides what
        // becomes visible.
        if (activity.isPortrait()) {
            selectBottomTab(false);
            return;
        }
        settingsOverlay.setVisibility(View.VISIBLE);
        // Focus goes to the update button when the AI panel is shown, else to the settings tab
        // button, and to the first source radio only if requestFocus on the tab button fails or
        // the button is unbound.
        if (panelAiAndUpdates != null && panelAiAndUpdates.getVisibility() == View.VISIBLE) {
            btnCheckUpdate.requestFocus();
            return;
        }
        if (btnTabSettings != null && btnTabSettings.requestFocus()) {
            return;
        }
        rbSourceFpt.requestFocus();
    }

    /**
     * Builds a read-only list of five summary rows for the AI settings; tapping a row is handled
     * by AiSettingsDialogClick with index 0.
     */
    public final void showAiConfigDialog() {
        String providerLabel;
        SharedPreferences prefs = this.prefManager.prefs;
        String provider = this.prefManager.getAiProvider();
        // Each hash branch is confirmed with equals, so any other provider string, including one
        // with a matching hash, gets the offline label.
        int hashCode = provider.hashCode();
        if (hashCode != -1249537483) {
            if (hashCode != -1033557701) {
                if (hashCode == 1231576595 && provider.equals("openrouter")) {
                    providerLabel = "OpenRouter Free";
                } else {
                    providerLabel = "Heuristic Matcher (Offline)";
                }
            } else if (provider.equals("nvidia")) {
                providerLabel = "NVIDIA NIM";
            } else {
                providerLabel = "Heuristic Matcher (Offline)";
            }
        } else if (provider.equals("gemini")) {
            providerLabel = "Google Gemini 2.5 Flash";
        } else {
            providerLabel = "Heuristic Matcher (Offline)";
        }
        String aiModel = prefs.getString("ai_model", "");
        if (aiModel == null) {
            aiModel = "";
        }
        // Blank or missing model names are replaced with a fixed default label.
        if (StringsKt.isBlank(aiModel)) {
            aiModel = "M\u1eb7c \u0111\u1ecbnh (Auto-Select Free)";
        }
        // The stored fraction becomes a whole percentage by truncation: the default 0.7 gives 70.
        int aiConfidenceThreshold = (int) (prefs.getFloat("ai_confidence_threshold", 0.7F) * 100);
        int extraSourceCount = this.prefManager.getUpstreamSources().size();
        // The key itself is never shown, only a mask when one is set or a placeholder when it is
        // blank.
        String apiKeyLabel = StringsKt.isBlank(this.prefManager.getAiApiKey()) ? "Ch\u01b0a nh\u1eadp (D\u00f9ng Free)" : "••••••••";
        String[] items = {
            "🤖 Nhà Cung Cấp AI (Ưu tiên: OpenRouter > NVIDIA > Gemini): ".concat(providerLabel),
            "⚡ Model AI Đang Dùng: ".concat(aiModel),
            "🔑 Cấu Hình API Key: ".concat(apiKeyLabel),
            "🎯 Ngưỡng Tin Cậy Phê Duyệt: " + aiConfidenceThreshold + "%",
            "🔗 Nguồn Cào M3U Bổ Sung: " + extraSourceCount + " nguồn"
        };
        AlertDialog dialog = new AlertDialog.Builder(this.activity, com.melsano.app.R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle("⚙️ Cấu hình AI Cào Kênh & Thẩm Định")
            .setItems(items, new AiSettingsDialogClick(this, 0))
            .setNegativeButton("Đóng", null)
            .create();
        // Shown through showDialog so it is tracked and skipped while the activity is finishing.
        showDialog(dialog);
    }

    /**
     * Asks before switching the VTV source; SourceSelectListener gets the priority and source id
     * to apply on confirm, and the negative button uses AiSettingsDialogClick with index 5.
     */
    public final void confirmVtvSourceChange(int priority, final String sourceId) {
        AlertDialog dialog = new AlertDialog.Builder(activity, com.melsano.app.R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle("Thay đổi nguồn phát VTV")
            .setMessage("Bạn có muốn lưu và chuyển sang nguồn phát VTV mới này không?")
            .setPositiveButton("Có", new SourceSelectListener(this, priority, sourceId))
            .setNegativeButton("Không", new AiSettingsDialogClick(this, 5))
            .create();
        // Shown directly rather than through showDialog, so it is not added to activeDialogs and
        // no finishing check runs.
        dialog.show();
        // Queried after show, when the dialog's buttons exist; focusing the confirm button lets a
        // D-pad user accept at once.
        View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.requestFocus();
        }
    }

    /**
     * Index 0 shows the general panel; any other value shows the AI and updates panel, with each
     * tab button's background and text colour swapped to match.
     */
    public final void updateTabUi(int tabIndex) {
        MainActivity host = this.activity;
        if (tabIndex == 0) {
            if (panelGeneralSettings != null) {
                panelGeneralSettings.setVisibility(View.VISIBLE);
            }
            if (panelAiAndUpdates != null) {
                panelAiAndUpdates.setVisibility(View.GONE);
            }
            if (btnTabSettings != null) {
                btnTabSettings.setBackgroundResource(com.melsano.app.R.drawable.bg_tab_active);
            }
            if (btnTabSettings != null) {
                btnTabSettings.setTextColor(Color.BLACK);
            }
            if (btnTabAiTools != null) {
                btnTabAiTools.setBackgroundResource(com.melsano.app.R.drawable.bg_tab_inactive);
            }
            if (btnTabAiTools != null) {
                btnTabAiTools.setTextColor(ContextCompat.getColor(host, com.melsano.app.R.color.text_primary));
            }
        } else {
            if (panelGeneralSettings != null) {
                panelGeneralSettings.setVisibility(View.GONE);
            }
            if (panelAiAndUpdates != null) {
                panelAiAndUpdates.setVisibility(View.VISIBLE);
            }
            if (btnTabSettings != null) {
                btnTabSettings.setBackgroundResource(com.melsano.app.R.drawable.bg_tab_inactive);
            }
            if (btnTabSettings != null) {
                btnTabSettings.setTextColor(ContextCompat.getColor(host, com.melsano.app.R.color.text_primary));
            }
            if (btnTabAiTools != null) {
                btnTabAiTools.setBackgroundResource(com.melsano.app.R.drawable.bg_tab_active);
            }
            if (btnTabAiTools != null) {
                btnTabAiTools.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * True highlights the channels tab and hides the overlay. False highlights the settings tab,
     * shows the overlay and refreshes it, so a refresh is needed only on that path.
     */
    public final void selectBottomTab(boolean channelsTab) {
        String colorHex;
        if (channelsTab) {
            colorHex = "#FFD700"; // Sáng vàng kim
            if (ivTabChannels != null) {
                ivTabChannels.setColorFilter(Color.parseColor(colorHex));
            }
            if (ivTabSettings != null) {
                ivTabSettings.setColorFilter(Color.parseColor("#8A8A8F"));
            }

            if (indicatorTabChannels != null) {
                indicatorTabChannels.setVisibility(View.VISIBLE);
            }
            if (indicatorTabSettings != null) {
                indicatorTabSettings.setVisibility(View.INVISIBLE);
            }

            if (tabChannels instanceof TextView) {
                ((TextView) tabChannels).setTextColor(Color.parseColor(colorHex));
            }
            if (tabSettings instanceof TextView) {
                ((TextView) tabSettings).setTextColor(Color.parseColor("#8A8A8F"));
            }

            // settingsOverlay is dereferenced directly here, so it must be bound before either
            // branch runs.
            settingsOverlay.setVisibility(View.GONE);
            activity.openChannelList();
        } else {
            colorHex = "#FFD700"; // Vàng
            if (ivTabChannels != null) {
                ivTabChannels.setColorFilter(Color.parseColor("#8A8A8F"));
            }
            if (ivTabSettings != null) {
                ivTabSettings.setColorFilter(Color.parseColor(colorHex));
            }

            if (indicatorTabChannels != null) {
                indicatorTabChannels.setVisibility(View.INVISIBLE);
            }
            if (indicatorTabSettings != null) {
                indicatorTabSettings.setVisibility(View.VISIBLE);
            }

            if (tabChannels instanceof TextView) {
                ((TextView) tabChannels).setTextColor(Color.parseColor("#8A8A8F"));
            }
            if (tabSettings instanceof TextView) {
                ((TextView) tabSettings).setTextColor(Color.parseColor(colorHex));
            }

            settingsOverlay.setVisibility(View.VISIBLE);
            // The overlay is made visible before the refresh, and this refresh is the one that
            // keeps the settings tab current.
            refreshSettingsUi();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, which back cannot close, then launches SyncTask on
     * the lifecycle scope, passing it the same dialog.
     */
    public final void syncAiModels() {
        AlertDialog dialog = new AlertDialog.Builder(this.activity, com.melsano.app.R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle("🔄 Đang đồng bộ Model AI Free...")
            .setMessage("Đang truy vấn danh sách mô hình miễn phí từ OpenRouter...")
            .setCancelable(false)
            .create();
        showDialog(dialog);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncTask(this, dialog, null, 1));
    }

    public final void setEpgOffset(int newOffset) {
        // Clamped: 15 becomes 12 and -20 becomes -12.
        this.epgOffsetHours = RangesKt.coerceIn(newOffset, -12, 12);
        // Positive values get an explicit plus sign, for example +3; negative ones keep the sign
        // from the int, for example -5; zero uses its own label.
        String label = this.epgOffsetHours == 0 ? "0 giờ (Chu\u1ea9n)" : this.epgOffsetHours > 0 ? "+" + this.epgOffsetHours + " giờ" : this.epgOffsetHours + " giờ";
        this.tvEpgOffsetValue.setText(label);
    }

    /**
     * Called by MainActivity once every view is bound: shows the first tab with the saved
     * settings.
     */
    public final void initViews() {
        // The first tab is set before the refresh so the general panel is visible when the widgets
        // are filled.
        updateTabUi(0);
        refreshSettingsUi();
    }

    public final void postToast(String message) {
        // Delegates to the static form, which drops the message once the activity is finishing.
        postToast(this, message);
    }

    public final MainActivity getActivity() {
        return activity;
    }

    public final AlertDialog getCurrentDialog() {
        return currentDialog;
    }

    public final void setCurrentDialog(AlertDialog dialog) {
        currentDialog = dialog;
    }

    public final boolean isBackgroundMode() {
        return backgroundMode;
    }

    public final void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }
}
