/*
 * Provides the list of model ids to try, either the ids saved in shared preferences or a built-in
 * default list. scoreModel ranks ids by the model family named in them.
 */
package app.playlist;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsano.app.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

public final class FreeModelCatalog {

    /**
     * Returned whenever nothing usable is saved.
     */
    public static final List DEFAULT_FREE_MODELS = CollectionsKt.listOf(new String[]{
        "nvidia/nemotron-3.5-lightning:free",
        "liquid/lfm-2.5-2.6b:free",
        "inclusionai/ling-3.0-flash-fin:free",
        "meta-llama/llama-3.2-3b-instruct:free",
        "google/gemma-2-9b-it:free",
        "qwen/qwen-2.5-7b-instruct:free"
    });

    // Saved models are stored as a '|'-separated list; falls back to the defaults when none are saved.
    public static List loadFreeModels(MainActivity activity) {
        SharedPreferences prefs = activity.getApplicationContext()
                .getApplicationContext()
                .getSharedPreferences("melsano_prefs", Context.MODE_PRIVATE);

        // getString can return null despite the default value, so it is normalised to "" before
        // the blank check.
        String saved = prefs.getString("ai_discovered_free_models", "");
        if (saved == null) saved = "";

        List models;
        if (StringsKt.isBlank(saved)) {
            models = CollectionsKt.emptyList();
        } else {
            // Blank segments are dropped, so "a||b|" gives [a, b]. A saved value made only of
            // separators and whitespace leaves the list empty and falls back to the defaults.
            Iterable parts = StringsKt.split(saved, new String[]{"|"}, false, 0);
            ArrayList kept = new ArrayList<>();
            for (Object part : parts) {
                if (!StringsKt.isBlank((String) part)) {
                    kept.add(part);
                }
            }
            models = kept;
        }

        return models.isEmpty() ? DEFAULT_FREE_MODELS : models;
    }

    /**
     * The checks run in a fixed order and the first match wins, so an id containing both "gemma"
     * and "llama" scores 90. Matching is case-insensitive because the id is lowercased with
     * Locale.ROOT first. For example, "meta-llama/llama-3.2-3b-instruct:free" scores 80, and an id
     * with none of the listed families scores 50.
     */
    public static final int scoreModel(String id) {
        String lower = id.toLowerCase(Locale.ROOT);
        if (StringsKt.contains(lower, "nemotron", false)) return 100;
        if (StringsKt.contains(lower, "gemma", false)) return 90;
        if (StringsKt.contains(lower, "llama", false)) return 80;
        if (StringsKt.contains(lower, "qwen", false)) return 75;
        if (StringsKt.contains(lower, "deepseek", false)) return 70;
        if (StringsKt.contains(lower, "mistral", false)) return 65;
        return 50;
    }
}
