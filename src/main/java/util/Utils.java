package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player helpers: the process-wide cache of VTV sources and the per-source event counters.
 */
public final class Utils {
    /**
     * VTV key to source URLs, built once per process from the cached playlists (null until then).
     */
    public static volatile Map vtvSourceCache;

    /**
     * This class holds only static helpers and is never instantiated.
     */
    private Utils() {
    }

    /**
     * Updates the counters kept for one source URL: the stored JSON object of that URL (empty the
     * first time) is handed to the counter, which changes it in place, and is saved back under
     * "source_stats" in melsano_prefs.
     */
    public static void recordSourceEvent(Context context, String url, Function1 counter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(counter, "counter");
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("melsano_prefs", 0);
        // Read, change and write run under one class-wide lock, so two events in this process
        // cannot each save a store that lacks the other's change.
        synchronized (Utils.class) {
            try {
                JSONObject all = new JSONObject(prefs.getString("source_stats", "{}"));
                JSONObject stats = all.optJSONObject(url);
                if (stats == null) {
                    stats = new JSONObject();
                }
                // The counter changes stats in place, and its return value is ignored.
                counter.invoke(stats);
                all.put(url, stats);
                prefs.edit().putString("source_stats", all.toString()).apply();
            } catch (JSONException e) {
                // A damaged store is started again rather than blocking the player.
                prefs.edit().remove("source_stats").apply();
            }
        }
    }
}
