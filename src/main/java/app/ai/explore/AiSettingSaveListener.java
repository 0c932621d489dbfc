/*
 * Handles a click in one of three settings dialogs, choosing its work by kind: 0 saves a
 * confidence threshold, 1 adds an extra source URL, and any other value saves a model name. The
 * constructor takes choice and options as plain Objects and each case casts them, so the caller
 * must pair each kind with matching types: an IntRef and a float[] for 0, an EditText and a
 * Collection for 1, and an IntRef and a String[] otherwise. Each saving branch writes through the
 * controller's prefManager and then posts a toast.
 */
package app.ai.explore;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class AiSettingSaveListener implements android.content.DialogInterface.OnClickListener {
    public final SettingsController target;

    public final int kind;
    public final Object choice;
    public final Object options;

    public AiSettingSaveListener(Object chosen, Object values, SettingsController settingsController, int setting) {
        kind = setting;
        choice = chosen;
        options = values;
        this.target = settingsController;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        SettingsController settingsController = this.target;
        switch (kind) {
            case 0:
                Ref.IntRef selectedThreshold = (Ref.IntRef) choice;
                float[] thresholds = (float[]) options;
                int index = selectedThreshold.element;
                // The upper bound is a fixed 5 rather than thresholds.length, so the array must
                // hold at least five values, and a negative index skips saving. Example: a
                // threshold of 0.75f is toasted as "75%", because (int) (0.75f * 100) gives 75.
                if (index >= 0 && index < 5) {
                    float threshold = thresholds[index];
                    settingsController.prefManager.prefs.edit().putFloat("ai_confidence_threshold", threshold).apply();
                    SettingsController.postToast(settingsController, String.valueOf((int) (threshold * 100)) + "%");
                    break;
                }
                break;
            case 1:
                CharSequence trimmed = StringsKt.trim(((EditText) choice).getText().toString());
                String url = trimmed.toString();
                // Only http(s) URLs are added; duplicates are dropped while keeping order
                if (!StringsKt.isBlank(url) && (StringsKt.startsWith(url, "http://", false) || StringsKt.startsWith(url, "https://", false))) {
                    // The list is sized one past the old one to make room for the new URL.
                    // Example: [a, b] plus a gives [a, b, a], and the LinkedHashSet keeps first
                    // occurrences, so [a, b] is saved.
                    ArrayList arrayList = new ArrayList(((Collection) options).size() + 1);
                    arrayList.addAll((Collection) options);
                    arrayList.add(url);
                    List sources = CollectionsKt.toList(new LinkedHashSet(arrayList));
                    settingsController.prefManager.saveUpstreamSources(sources);
                    SettingsController.postToast(settingsController, "\u0110\u00e3 th\u00eam ngu\u1ed3n c\u00e0o b\u1ed5 sung!");
                    break;
                } else if (!StringsKt.isBlank(url)) {
                    SettingsController.postToast(settingsController, "URL kh\u00f4ng h\u1ee3p l\u1ec7!");
                    break;
                }
                break;
            default:
                Ref.IntRef selectedModel = (Ref.IntRef) choice;
                String[] models = (String[]) options;
                Intrinsics.checkNotNullParameter(models, "$modelArray");
                int modelIndex = selectedModel.element;
                // An out-of-range index, including a negative one, leaves the stored model
                // unchanged.
                if (modelIndex >= 0 && modelIndex < models.length) {
                    String model = models[modelIndex];
                    settingsController.prefManager.prefs.edit().putString("ai_model", model).apply();
                    SettingsController.postToast(settingsController, "\u0110\u00e3 ch\u1ecdn model: ".concat(model));
                    break;
                }
                break;
        }
    }
}
