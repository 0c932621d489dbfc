/*
 * Persists app settings in one private SharedPreferences file: the list of playlist sources as a
 * JSON array, AI provider settings, aspect ratio, group visibility and other display choices.
 * Source reads go through a process-wide cache shared by every instance; saveSources writes the
 * JSON and refreshes that cache, and getSources migrates a single legacy URL into the list when no
 * JSON exists yet. Entries for which isBlockedSource holds are dropped on both read and write, so
 * they never reach callers or storage.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.player.AspectRatio;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class SourceStore {
    /**
     * Static and volatile, so every SourceStore in the process shares it and a write from one
     * thread is seen by others; null means not yet loaded.
     */
    public static volatile List cachedSources;
    public final Context context;
    public final SharedPreferences prefs;

    public SourceStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The application context is kept so the store never holds on to an Activity passed in.
        this.context = applicationContext;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("melsano_prefs", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
    }

    // A default source whose URL points at the blocked host is never kept
    public static boolean isBlockedSource(SourceEntry sourceEntry) {
        String trimmedUrl = StringsKt.trim(sourceEntry.url).toString();
        Locale locale = Locale.ROOT;
        String lowerCase = trimmedUrl.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return Intrinsics.areEqual(sourceEntry.id, "custom_default") && StringsKt.startsWith(lowerCase, "http://1.org.vn", false);
    }

    public final String addCustomSource(String name, String url) {
        // Works on a mutable copy, so the cached list is replaced by saveSources rather than
        // edited in place.
        ArrayList sources = (ArrayList) CollectionsKt.toMutableList(getSources());
        // The id joins the current time in milliseconds with the new list size, e.g. two existing
        // sources at time 1000 give custom_1000_3.
        String id = "custom_" + System.currentTimeMillis() + "_" + (sources.size() + 1);
        sources.add(new SourceEntry(id, name, url));
        saveSources(sources);
        return id;
    }

    public final String getAiApiKey() {
        String apiKey = this.prefs.getString("ai_api_key", "");
        return apiKey == null ? "" : apiKey;
    }

    public final String getAiProvider() {
        String provider = this.prefs.getString("ai_provider", "openrouter");
        return provider == null ? "openrouter" : provider;
    }

    public final AspectRatio getAspectRatioMode() {
        int ordinal = this.prefs.getInt("aspect_ratio_mode", 0);
        AspectRatio[] values = AspectRatio.values();
        // A stored ordinal outside the enum's range, negative or past the last constant, falls
        // back to FIT.
        return (ordinal < 0 || ordinal > values.length + (-1)) ? AspectRatio.FIT : values[ordinal];
    }

    public final List<SourceEntry> getSources() {
        List list;
        List cached = cachedSources;
        if (cached != null) {
            return cached;
        }
        String json = this.prefs.getString("custom_sources_json", "");
        if (json == null) {
            json = "";
        }
        // Legacy path: no JSON list yet but the old single-URL key exists. A blank URL yields an
        // empty list that is cached but not saved, so the check runs again in the next process.
        if (json.length() == 0 && this.prefs.contains("custom_iptv_url")) {
            String legacyUrl = this.prefs.getString("custom_iptv_url", "");
            if (legacyUrl == null) {
                legacyUrl = "";
            }
            String url = StringsKt.trim(legacyUrl).toString();
            if (url.length() <= 0) {
                list = CollectionsKt.emptyList();
                cachedSources = list;
                return list;
            }
            Iterable defaults = CollectionsKt.listOf(new SourceEntry("custom_default", "IPTV Mặc định", url));
            ArrayList defaultSources = new ArrayList();
            for (Object entry : defaults) {
                if (!isBlockedSource((SourceEntry) entry)) {
                    defaultSources.add(entry);
                }
            }
            // This writes a JSON array even if the entry was filtered out, so "[]" is stored and
            // later reads skip this migration.
            saveSources(defaultSources);
            return defaultSources;
        }
        ArrayList parsed = new ArrayList();
        try {
            // With no JSON and no legacy key, the empty string fails to parse; the exception is
            // only printed and the result is an empty list. Entries read before a malformed item
            // are kept.
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.getString("id");
                Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
                String name = item.getString("name");
                Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                String url = item.getString("url");
                Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
                parsed.add(new SourceEntry(id, name, url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList kept = new ArrayList();
        Iterator it = parsed.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (!isBlockedSource((SourceEntry) next)) {
                kept.add(next);
            }
        }
        // Storage is rewritten only when blocked entries were dropped; otherwise the parsed list
        // is just cached.
        if (kept.size() != parsed.size()) {
            saveSources(kept);
        } else {
            cachedSources = kept;
        }
        list = kept;
        return list;
    }

    public final List getUpstreamSources() {
        String joined = this.prefs.getString("ai_custom_upstream_sources", "");
        if (joined == null) {
            joined = "";
        }
        if (StringsKt.isBlank(joined)) {
            return CollectionsKt.emptyList();
        }
        // Split on the pipe character with blank parts dropped but others untrimmed, so "a||b"
        // gives [a, b] and " x" keeps its space.
        Iterable parts = StringsKt.split(joined, new String[]{"|"}, false, 0);
        ArrayList list = new ArrayList();
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                list.add(part);
            }
        }
        return list;
    }

    public final boolean isGroupVisible(int group) {
        // Group 0 is always visible; other groups default to visible until hidden.
        if (group == 0) {
            return true;
        }
        return this.prefs.getBoolean("show_group_" + group, true);
    }

    public final void saveSources(ArrayList sources) {
        try {
            ArrayList kept = new ArrayList();
            Iterator it = sources.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (!isBlockedSource((SourceEntry) next)) {
                    kept.add(next);
                }
            }
            JSONArray array = new JSONArray();
            Iterator it2 = kept.iterator();
            while (it2.hasNext()) {
                SourceEntry sourceEntry = (SourceEntry) it2.next();
                JSONObject item = new JSONObject();
                item.put("id", sourceEntry.id);
                item.put("name", sourceEntry.name);
                item.put("url", sourceEntry.url);
                array.put(item);
            }
            // apply queues the disk write asynchronously; the cache is updated right after, so
            // reads see the new list at once.
            this.prefs.edit().putString("custom_sources_json", array.toString()).apply();
            cachedSources = kept;
        } catch (Throwable thrown) {
            // JSONObject.put declares the checked JSONException; rethrow passes it on unchanged
            // without a throws clause here.
            throw rethrow(thrown);
        }
    }

    public final void saveUpstreamSources(List<String> list) {
        // No limit is applied, so all entries are joined; a value that itself contains a pipe
        // reads back as several sources.
        String joined = CollectionsKt.joinToString(list, "|", "", "", -1, "...", null);
        this.prefs.edit().putString("ai_custom_upstream_sources", joined).apply();
    }

    public final void setGroupVisible(int group, boolean visible) {
        this.prefs.edit().putBoolean("show_group_" + group, visible).apply();
    }

    public final void setScreenOrientationMode(int mode) {
        this.prefs.edit().putInt("screen_orientation_mode", mode).apply();
    }

    public final void setSelectedSourceId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.prefs.edit().putString("selected_source_id", id).apply();
    }

    public final void setVtvPriority(int priority) {
        this.prefs.edit().putInt("vtv_priority_source", priority).apply();
    }

    // Rethrows the throwable unchanged, checked exceptions included
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
