package q2;

import android.content.Context;

import app.playlist.VerifiedVtvSource;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the AI-verified streams of a keyword crawl: the list replaces any earlier one for the same
 * keyword, as JSON in the app's preferences under "ai_verified_" + keyword.
 */
public final class ChannelBuffer {
    public static final String KEY_PREFIX = "ai_verified_";

    public static void save(Context context, String keyword, List<VerifiedVtvSource> sources) {
        JSONArray array = new JSONArray();
        try {
            for (VerifiedVtvSource source : sources) {
                JSONObject item = new JSONObject();
                item.put("channelName", source.channelName);
                item.put("streamUrl", source.streamUrl);
                item.put("resolution", source.resolution);
                item.put("latencyMs", source.latencyMs);
                item.put("confidence", (double) source.confidence);
                item.put("aiProvider", source.aiProvider);
                item.put("category", source.category);
                array.put(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        context.getSharedPreferences("melsano_prefs", Context.MODE_PRIVATE).edit()
                .putString(KEY_PREFIX + keyword, array.toString())
                .apply();
    }
}
