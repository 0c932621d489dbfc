/*
 * Handles clicks for the settings screen and the dialogs it opens, with the int mode choosing the
 * action. Mode 0 treats `which` as a row of the settings list and builds a follow-up AlertDialog
 * for provider, model, API key, confidence threshold or extra M3U sources. Each of those dialogs
 * shares one Ref.IntRef between its choice listener and its save listener, so the save button
 * reads the same index cell the choice listener was given. The other modes act on shared
 * SettingsController state: the backgroundMode flag, scanJob and sourceCheckJob, the floating
 * pill's visibility and click handler, and the stored upstream sources.
 */
package app.ai.explore;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;


import app.playlist.FreeModelCatalog;
import app.update.DialogClickListener;
import app.update.SourceStore;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import com.melsano.app.R;
import com.melsano.app.ui.main.MainActivity;

import androidx.appcompat.app.AlertDialog;
import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Collection;
import java.util.List;
import android.graphics.Color;

/**
 * One instance serves one button or list, with mode fixed at construction; case 4 below builds
 * another instance with mode 6 for its clear-all button.
 */
public final class AiSettingsDialogClick implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 11 have their own branches; any other value falls to default, which acts like 11
     * and opens the channel list.
     */
    public final int mode;
    public final SettingsController owner;

    public AiSettingsDialogClick(SettingsController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        SettingsController controller = this.owner;
        switch (mode) {
            case 0: {
                SettingsController settingsController = this.owner;
                SourceStore prefManager = settingsController.prefManager;
                MainActivity activity = settingsController.activity;
                // Rows past 4 fall to default and return without opening anything.
                switch (which) {
                    case 0: {
                        // providerLabels and providerIds are parallel: the label at index i stands
                        // for the id at index i, so both arrays must keep the same order and
                        // length.
                        String[] providerLabels = {"1. OpenRouter (Mặc định - Đa mô hình Free Llama / Qwen / Nemotron)", "2. NVIDIA NIM (Cloud AI GPU)", "3. Google Gemini 2.5 Flash (Siêu tốc)", "4. Tác tử Cục bộ (100% Offline Heuristic Matcher)"};
                        String[] providerIds = {"openrouter", "nvidia", "gemini", "heuristic"};
                        String aiProvider = prefManager.getAiProvider();
                        Ref.IntRef selectedProvider = new Ref.IntRef();
                        // A stored provider that is not in providerIds gives -1, which is mapped
                        // to 0 so the dialog opens with a valid checked row; for example an
                        // unknown id "abc" preselects "openrouter".
                        int providerIndex = ArraysKt.indexOf(providerIds, aiProvider);
                        selectedProvider.element = providerIndex < 0 ? 0 : providerIndex;
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)
                                .setTitle("🤖 Chọn Nhà Cung Cấp AI (Ưu tiên: OpenRouter > NVIDIA > Gemini)");
                        // The first argument of ChoiceClickListener differs per dialog here (0 for
                        // provider, 2 for model, 1 for threshold), and the listener is given the
                        // same IntRef that the save listener reads.
                        ChoiceClickListener choiceListener = new ChoiceClickListener(0, selectedProvider);
                        alertDialogBuilder.setSingleChoiceItems(providerLabels, selectedProvider.element, choiceListener);
                        // The save listener gets both arrays and the shared index, so the id it
                        // can store lines up with the label shown at that index.
                        alertDialogBuilder.setPositiveButton("Lưu", new DialogClickListener(selectedProvider, providerIds, settingsController, providerLabels, 2));
                        alertDialogBuilder.setNegativeButton("Hủy", null);
                        AlertDialog alert = alertDialogBuilder.create();
                        // This check throws NullPointerException if create returned null, before
                        // the dialog could reach showDialog.
                        Intrinsics.checkNotNullExpressionValue(alert, "create(...)");
                        settingsController.showDialog(alert);
                        return;
                    }
                    case 1: {
                        List defaultModels = FreeModelCatalog.DEFAULT_FREE_MODELS;
                        // The list of models shown comes from loadFreeModels; modelNames is built
                        // from it in the same order, so an index into one is valid for the other.
                        List models = FreeModelCatalog.loadFreeModels(activity);
                        String storedModel = prefManager.prefs.getString("ai_model", "");
                        // A null from prefs becomes "", which then matches no model unless the
                        // list holds an empty string.
                        String aiModel = storedModel != null ? storedModel : "";
                        String[] modelNames = (String[]) models.toArray(new String[0]);
                        Ref.IntRef selectedModel = new Ref.IntRef();
                        int indexOf = models.indexOf(aiModel);
                        // As with the provider, a stored model missing from the list preselects
                        // the first model.
                        selectedModel.element = indexOf < 0 ? 0 : indexOf;
                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)
                                .setTitle("🤖 Chọn Mô hình AI Free");
                        ChoiceClickListener choiceListener2 = new ChoiceClickListener(2, selectedModel);
                        alertDialogBuilder2.setSingleChoiceItems(modelNames, selectedModel.element, choiceListener2);
                        alertDialogBuilder2.setPositiveButton("Chọn", new AiSettingSaveListener(selectedModel, modelNames, settingsController, 2));
                        alertDialogBuilder2.setNegativeButton("Hủy", null);
                        AlertDialog alert2 = alertDialogBuilder2.create();
                        Intrinsics.checkNotNullExpressionValue(alert2, "create(...)");
                        settingsController.showDialog(alert2);
                        return;
                    }
                    case 2: {
                        EditText input = new EditText(activity);
                        input.setHint("Dán API Key (OpenRouter / NVIDIA / Gemini)...");
                        // The field opens with the key already stored, so saving without edits
                        // writes back the same value.
                        input.setText(prefManager.getAiApiKey());
                        input.setTextColor(Color.WHITE);
                        input.setHintTextColor(Color.GRAY);
                        // setPadding takes raw pixels, not dp, so this spacing looks smaller on
                        // denser screens.
                        input.setPadding(32, 24, 32, 24);
                        AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)
                                .setTitle("🔑 Cấu hình API Key");
                        // The provider shown is the one stored when the dialog opens; changing the
                        // provider afterwards does not update this text.
                        String message = "Nhập API Key của nhà cung cấp AI đang chọn ("
                                + prefManager.getAiProvider()
                                + ").\nĐể trống nếu sử dụng mô hình Miễn phí:";
                        alertDialogBuilder3.setMessage(message);
                        AlertDialog.Builder withInput = alertDialogBuilder3.setView(input);
                        // The save listener gets the EditText itself, so the key it can read is
                        // whatever the field holds at click time.
                        withInput.setPositiveButton("Lưu", new ApiKeySaveListener(input, 1, settingsController));
                        withInput.setNegativeButton("Hủy", null);
                        AlertDialog alert3 = withInput.create();
                        Intrinsics.checkNotNullExpressionValue(alert3, "create(...)");
                        settingsController.showDialog(alert3);
                        return;
                    }
                    case 3: {
                        String[] thresholdLabels = {"75% (Rộng rãi)", "80% (Tiêu chuẩn)", "85% (Khuyên dùng)", "90% (Khắt khe)", "95% (Cực cao)"};
                        float[] thresholds = {0.75f, 0.8f, 0.85f, 0.9f, 0.95f};
                        // With no stored value the default 0.7 is used; it is not one of the
                        // offered thresholds.
                        float aiConfidenceThreshold = prefManager.prefs.getFloat("ai_confidence_threshold", 0.7f);
                        Ref.IntRef selectedThreshold = new Ref.IntRef();
                        // Index 2 (0.85) is the fallback when no threshold lies within 0.03 of the
                        // stored value; for example 0.7 is 0.05 from 0.75, so 85% is preselected.
                        selectedThreshold.element = 2;
                        // The bound 5 matches both arrays' length; adding a threshold needs a new
                        // label and a larger bound too.
                        for (int i = 0; i < 5; i++) {
                            // The first match wins because of the break: 0.775 lies within 0.03 of
                            // both 0.75 and 0.8, so index 0 is chosen; 0.82 matches only 0.8,
                            // giving index 1.
                            if (Math.abs(thresholds[i] - aiConfidenceThreshold) < 0.03f) {
                                selectedThreshold.element = i;
                                break;
                            }
                        }
                        AlertDialog.Builder alertDialogBuilder4 = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)
                                .setTitle("🎯 Chọn Ngưỡng Tin Cậy AI");
                        ChoiceClickListener choiceListener3 = new ChoiceClickListener(1, selectedThreshold);
                        alertDialogBuilder4.setSingleChoiceItems(thresholdLabels, selectedThreshold.element, choiceListener3);
                        // The save listener gets the float array, so the index it reads maps to a
                        // value such as 0.9 rather than to a label.
                        alertDialogBuilder4.setPositiveButton("Lưu", new AiSettingSaveListener(selectedThreshold, thresholds, settingsController, 0));
                        alertDialogBuilder4.setNegativeButton("Hủy", null);
                        AlertDialog alert4 = alertDialogBuilder4.create();
                        Intrinsics.checkNotNullExpressionValue(alert4, "create(...)");
                        settingsController.showDialog(alert4);
                        return;
                    }
                    case 4: {
                        EditText input3 = new EditText(activity);
                        input3.setHint("https://raw.githubusercontent.com/.../vtv.m3u");
                        input3.setTextColor(Color.WHITE);
                        input3.setHintTextColor(Color.GRAY);
                        input3.setPadding(32, 24, 32, 24);
                        // The message depends on whether any extra sources are stored: a non-empty
                        // collection is listed, an empty one gets a shorter prompt.
                        Collection upstreamSources = prefManager.getUpstreamSources();
                        String message = !upstreamSources.isEmpty()
                                ? "Các nguồn cào bổ sung hiện có:\n"
                                + CollectionsKt.joinToString(upstreamSources, "\n", "", "", -1, "...", OverlayFormatter.bulletFormatter)
                                + "\n\nNhập thêm link M3U mới:"
                                : "Ch\u01b0a c\u00f3 ngu\u1ed3n c\u00e0o b\u1ed5 sung n\u00e0o.\nNh\u1eadp link M3U m\u1edbi:";
                        AlertDialog.Builder alertDialogBuilder5 = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)
                                .setTitle("\ud83d\udd17 Thêm Nguồn Cào M3U Bổ Sung");
                        alertDialogBuilder5.setMessage(message);
                        AlertDialog.Builder withInput3 = alertDialogBuilder5.setView(input3);
                        // The Add button gets the collection read before the dialog opened,
                        // together with the input field.
                        withInput3.setPositiveButton("Thêm", new AiSettingSaveListener(input3, upstreamSources, settingsController, 1));
                        AiSettingsDialogClick clearAllClick = new AiSettingsDialogClick(settingsController, 6);
                        // The neutral button runs mode 6 below, which saves an empty list in place
                        // of every stored source.
                        withInput3.setNeutralButton("X\u00f3a h\u1ebft", clearAllClick);
                        withInput3.setNegativeButton("H\u1ee7y", null);
                        AlertDialog alert5 = withInput3.create();
                        Intrinsics.checkNotNullExpressionValue(alert5, "create(...)");
                        settingsController.showDialog(alert5);
                        return;
                    }
                    default:
                        return;
                }
            }
            // Modes 1, 7 and 9 move the running scan to the background: they set the flag, close
            // the dialog, show the floating pill and bind its click; they differ only in the
            // SettingsClickListener mode (20, 23 or 22).
            case 1: {
                controller.backgroundMode = true;
                dialog.dismiss();
                // getFloatingPill is called again before each use, and a null result just skips
                // that step.
                View focusView = controller.getFloatingPill();
                if (focusView != null) {
                    focusView.setVisibility(View.VISIBLE);
                }
                View focusView2 = controller.getFloatingPill();
                if (focusView2 != null) {
                    focusView2.setOnClickListener(new SettingsClickListener(controller, 20));
                }
                return;
            }
            // Modes 2, 8 and 10 stop the scan: cancel scanJob if any, clear backgroundMode, hide
            // the pill and close the dialog. ProgressUpdater checks backgroundMode before touching
            // the pill, so once it is false, later progress reports leave the pill alone.
            case 2: {
                Job backgroundJob = controller.scanJob;
                if (backgroundJob != null) {
                    // A null cause makes kotlinx.coroutines cancel the job with a default
                    // CancellationException.
                    backgroundJob.cancel(null);
                }
                controller.backgroundMode = false;
                View focusView = controller.getFloatingPill();
                if (focusView != null) {
                    focusView.setVisibility(View.GONE);
                }
                dialog.dismiss();
                return;
            }
            case 3: {
                // Modes 3 and 4 only cancel the check job and close; the background state is left
                // as is.
                Job checkJob = controller.sourceCheckJob;
                if (checkJob != null) {
                    checkJob.cancel(null);
                }
                dialog.dismiss();
                return;
            }
            case 4: {
                Job checkJob = controller.sourceCheckJob;
                if (checkJob != null) {
                    checkJob.cancel(null);
                }
                dialog.dismiss();
                return;
            }
            // Mode 5 sets isUpdatingUi around refreshSettingsUi because RadioCheckListener's
            // source mode does nothing while the flag is true; without it, radio buttons checked
            // by the refresh would look like user choices and call confirmVtvSourceChange.
            case 5:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                controller.isUpdatingUi = true;
                // If refreshSettingsUi throws, isUpdatingUi stays true and later source choices
                // are ignored until something clears it.
                controller.refreshSettingsUi();
                controller.isUpdatingUi = false;
                dialog.dismiss();
                return;
            case 6:
                // Clears every stored extra source at once; this branch does not call dismiss
                // itself.
                controller.prefManager.saveUpstreamSources(CollectionsKt.emptyList());
                SettingsController.postToast(controller, "\u0110\u00e3 x\u00f3a to\u00e0n b\u1ed9 ngu\u1ed3n c\u00e0o b\u1ed5 sung");
                return;
            case 7: {
                controller.backgroundMode = true;
                dialog.dismiss();
                View focusView = controller.getFloatingPill();
                if (focusView != null) {
                    focusView.setVisibility(View.VISIBLE);
                }
                View focusView2 = controller.getFloatingPill();
                if (focusView2 != null) {
                    focusView2.setOnClickListener(new SettingsClickListener(controller, 23));
                }
                return;
            }
            case 8: {
                Job backgroundJob = controller.scanJob;
                if (backgroundJob != null) {
                    backgroundJob.cancel(null);
                }
                controller.backgroundMode = false;
                View focusView = controller.getFloatingPill();
                if (focusView != null) {
                    focusView.setVisibility(View.GONE);
                }
                dialog.dismiss();
                return;
            }
            case 9: {
                controller.backgroundMode = true;
                dialog.dismiss();
                View focusView = controller.getFloatingPill();
                if (focusView != null) {
                    focusView.setVisibility(View.VISIBLE);
                }
                View focusView2 = controller.getFloatingPill();
                if (focusView2 != null) {
                    focusView2.setOnClickListener(new SettingsClickListener(controller, 22));
                }
                return;
            }
            case 10: {
                Job backgroundJob = controller.scanJob;
                if (backgroundJob != null) {
                    backgroundJob.cancel(null);
                }
                controller.backgroundMode = false;
                View focusView = controller.getFloatingPill();
                if (focusView != null) {
                    focusView.setVisibility(View.GONE);
                }
                dialog.dismiss();
                return;
            }
            // Mode 11 and every unlisted mode open the channel list and leave the dialog to its
            // default handling.
            case 11:
                controller.activity.openChannelList();
                return;
            default:
                controller.activity.openChannelList();
                return;
        }
    }
}
