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
    public final Object owner;
    public final Object payload;

    public AiSettingSaveListener(Object obj, Object obj2, SettingsController settingsController, int i) {
        kind = i;
        owner = obj;
        payload = obj2;
        this.target = settingsController;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        SettingsController settingsController = this.target;
        switch (kind) {
            case 0:
                Ref.IntRef intRef = (Ref.IntRef) owner;
                float[] thresholds = (float[]) payload;
                int index = intRef.element;
                if (index >= 0 && index < 5) {
                    float f = thresholds[index];
                    settingsController.prefManager.prefs.edit().putFloat("ai_confidence_threshold", f).apply();
                    SettingsController.postToast(settingsController, String.valueOf((int) (f * 100)) + "%");
                    break;
                }
                break;
            case 1:
                CharSequence trimmed = StringsKt.trim(((EditText) owner).getText().toString());
                String url = trimmed.toString();
                // Only http(s) URLs are added; duplicates are dropped while keeping order
                if (!StringsKt.isBlank(url) && (StringsKt.startsWith(url, "http://", false) || StringsKt.startsWith(url, "https://", false))) {
                    ArrayList arrayList = new ArrayList(((Collection) payload).size() + 1);
                    arrayList.addAll((Collection) payload);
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
                Ref.IntRef intRef2 = (Ref.IntRef) owner;
                String[] models = (String[]) payload;
                Intrinsics.checkNotNullParameter(models, "$modelArray");
                int modelIndex = intRef2.element;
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
