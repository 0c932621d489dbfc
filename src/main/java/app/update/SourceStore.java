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

/**
 * Reads and writes app settings in one preferences file; the parsed source list is cached in a
 * static field shared by all instances.
 */
public final class SourceStore {
    /**
     * Volatile so a list published by one thread is seen by others; every save replaces it, so
     * reads after a save skip JSON parsing.
     */
    public static volatile Object cachedSources;
    public final Context context;
    public final SharedPreferences prefs;

    public SourceStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The application context is kept so the store cannot hold on to an activity.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.context = applicationContext;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("melsano_prefs", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
    }

    // A default source whose URL points at the blocked host is never kept
    public static boolean isBlockedSource(SourceEntry sourceEntry) {
        String obj = StringsKt.trim(sourceEntry.url).toString();
        Locale locale = Locale.ROOT;
        String lowerCase = obj.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // Both conditions must hold: a custom source with the same blocked URL but another id is
        // kept.
        return Intrinsics.areEqual(sourceEntry.id, "custom_default") && StringsKt.startsWith(lowerCase, "http://1.org.vn", false);
    }

    public final String addCustomSource(String str, String str2) {
        ArrayList sources = (ArrayList) CollectionsKt.toMutableList(getSources());
        // Ids combine the clock with the new list size, e.g. "custom_1700000000000_3" when two
        // sources already exist.
        String str3 = "custom_" + System.currentTimeMillis() + "_" + (sources.size() + 1);
        sources.add(new SourceEntry(str3, str, str2));
        saveSources(sources);
        return str3;
    }

    public final String getAiApiKey() {
        String string = this.prefs.getString("ai_api_key", "");
        return string == null ? "" : string;
    }

    public final String getAiProvider() {
        String string = this.prefs.getString("ai_provider", "openrouter");
        return string == null ? "openrouter" : string;
    }

    public final AspectRatio getAspectRatioMode() {
        int i3 = this.prefs.getInt("aspect_ratio_mode", 0);
        AspectRatio.factory.getClass();
        AspectRatio[] values = AspectRatio.values();
        // Out-of-range stored ordinals, including negatives, fall back to FIT instead of throwing.
        return (i3 < 0 || i3 > values.length + (-1)) ? AspectRatio.FIT : values[i3];
    }

    public final List<SourceEntry> getSources() {
        List list;
        Object obj = cachedSources;
        if (obj != null) {
            return (List) obj;
        }
        String string = this.prefs.getString("custom_sources_json", "");
        if (string == null) {
            string = "";
        }
        // Migration path: with no JSON list but an old single URL key, that URL becomes a
        // "custom_default" source and is saved as JSON.
        if (string.length() == 0 && this.prefs.contains("custom_iptv_url")) {
            String string2 = this.prefs.getString("custom_iptv_url", "");
            if (string2 == null) {
                string2 = "";
            }
            String url = StringsKt.trim(string2).toString();
            // A blank old URL gives the empty list, cached without being written back.
            if (url.length() <= 0) {
                list = CollectionsKt.emptyList();
                cachedSources = list;
                return list;
            }
            Iterable defaults = CollectionsKt.listOf(new SourceEntry("custom_default", "IPTV Mặc định", url));
            ArrayList arrayList = new ArrayList();
            for (Object obj2 : defaults) {
                if (!isBlockedSource((SourceEntry) obj2)) {
                    arrayList.add(obj2);
                }
            }
            saveSources(arrayList);
            return arrayList;
        }
        ArrayList arrayList2 = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(string);
            int length = jSONArray.length();
            for (int i3 = 0; i3 < length; i3++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i3);
                String string3 = jSONObject.getString("id");
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                String string4 = jSONObject.getString("name");
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                String string5 = jSONObject.getString("url");
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                arrayList2.add(new SourceEntry(string3, string4, string5));
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        ArrayList arrayList3 = new ArrayList();
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (!isBlockedSource((SourceEntry) next)) {
                arrayList3.add(next);
            }
        }
        // Blocked entries found in storage are rewritten out at once; otherwise only the cache is
        // set.
        if (arrayList3.size() != arrayList2.size()) {
            saveSources(arrayList3);
        } else {
            cachedSources = arrayList3;
        }
        list = arrayList3;
        return list;
    }

    public final List getUpstreamSources() {
        String string = this.prefs.getString("ai_custom_upstream_sources", "");
        if (string == null) {
            string = "";
        }
        if (StringsKt.isBlank(string)) {
            return CollectionsKt.emptyList();
        }
        // Splits on "|" and drops blank pieces, so "a||b" yields [a, b]. A name containing "|"
        // cannot round-trip.
        Iterable parts = StringsKt.split(string, new String[]{"|"}, false, 0);
        ArrayList list = new ArrayList();
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                list.add(part);
            }
        }
        return list;
    }

    public final boolean isGroupVisible(int i3) {
        // Group 0 is always visible regardless of any stored flag.
        if (i3 == 0) {
            return true;
        }
        return this.prefs.getBoolean("show_group_" + i3, true);
    }

    public final void saveSources(ArrayList arrayList) {
        try {
            ArrayList arrayList2 = new ArrayList();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // Filtering is repeated here so no caller can persist a blocked source.
                if (!isBlockedSource((SourceEntry) next)) {
                    arrayList2.add(next);
                }
            }
            JSONArray jSONArray = new JSONArray();
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                SourceEntry sourceEntry = (SourceEntry) it2.next();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", sourceEntry.id);
                jSONObject.put("name", sourceEntry.name);
                jSONObject.put("url", sourceEntry.url);
                jSONArray.put(jSONObject);
            }
            this.prefs.edit().putString("custom_sources_json", jSONArray.toString()).apply();
            // The cache is updated after apply(), which writes asynchronously, so reads see the
            // new list immediately.
            cachedSources = arrayList2;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void saveUpstreamSources(List<String> list) {
        String joined = CollectionsKt.joinToString(list, "|", "", "", -1, "...", null);
        this.prefs.edit().putString("ai_custom_upstream_sources", joined).apply();
    }

    public final void setGroupVisible(int i3, boolean z) {
        this.prefs.edit().putBoolean("show_group_" + i3, z).apply();
    }

    public final void setScreenOrientationMode(int i3) {
        this.prefs.edit().putInt("screen_orientation_mode", i3).apply();
    }

    public final void setSelectedSourceId(String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        this.prefs.edit().putString("selected_source_id", str).apply();
    }

    public final void setVtvPriority(int i3) {
        this.prefs.edit().putInt("vtv_priority_source", i3).apply();
    }

    // Rethrows the throwable unchanged, checked exceptions included
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
