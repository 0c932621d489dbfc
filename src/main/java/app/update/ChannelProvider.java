package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melsano.app.R;
import com.melsano.app.data.model.Channel;
import com.melsano.app.data.model.ChannelGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Process-wide channel catalogue, loaded from the cache file or, if that fails, from the bundled
 * asset.
 */
public abstract class ChannelProvider {
    public static final List<ChannelGroup> defaultGroups = CollectionsKt.listOf(new ChannelGroup[]{new ChannelGroup(0, "VTV"), new ChannelGroup(1, "HTV & HTVC"), new ChannelGroup(2, "SCTV"), new ChannelGroup(3, "Địa phương"), new ChannelGroup(4, "Quốc tế"), new ChannelGroup(5, "Box"), new ChannelGroup(6, "Khác")});
    /**
     * Volatile so that readers on other threads see the replaced lists; each list is swapped as a
     * whole and never modified in place.
     */
    public static volatile List<ChannelGroup> groups = defaultGroups;
    public static volatile List<Channel> channels = CollectionsKt.emptyList();
    /**
     * Not volatile and not synchronized, so two threads may both run the load; the last one to
     * finish sets the lists.
     */
    public static boolean loaded = false;

    public static void loadChannels(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Loads again if an earlier load produced no channels, even when loaded is already true.
        if (!loaded || channels.isEmpty()) {
            Context applicationContext = context.getApplicationContext();
            File file = new File(applicationContext.getCacheDir(), "channels_cache.json");
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("melsano_prefs", 0);
            int i = sharedPreferences.getInt("channels_cache_version_code", -1);
            // A cache written under a different version code is discarded, so that the asset is
            // read again after the app changes.
            if (i != 67) {
                if (file.exists()) {
                    file.delete();
                }
                // The version code is recorded even when no cache file existed, so this check runs
                // only once per version change.
                sharedPreferences.edit().putInt("channels_cache_version_code", 67).apply();
            }
            if (file.exists()) {
                Pair item = parseChannels(FilesKt.readText(file, Charsets.UTF_8));
                // A cache that fails to parse or has no channels falls through to the asset
                // instead of leaving the catalogue empty.
                if (item != null && !((Collection) item.getSecond()).isEmpty()) {
                    groups = (List) item.getFirst();
                    channels = (List) item.getSecond();
                    indexChannels(channels);
                    loaded = true;
                    channels.size();
                    return;
                }
            }
            try {
                InputStream open = applicationContext.getAssets().open("channels.json");
                Intrinsics.checkNotNullExpressionValue(open, "open(...)");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, Charsets.UTF_8), 8192);
                String text;
                try {
                    // If reading fails, the reader is closed and the original error is passed on,
                    // where the outer catch logs it.
                    text = TextStreamsKt.readText(bufferedReader);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(bufferedReader, th);
                        throw th2;
                    }
                }
                bufferedReader.close();
                Pair pair = parseChannels(text);
                // If the asset also gives nothing usable, the previous lists are kept and loaded
                // stays false, so the next call tries again.
                if (pair != null && !((Collection) pair.getSecond()).isEmpty()) {
                    groups = (List) pair.getFirst();
                    channels = (List) pair.getSecond();
                    indexChannels(channels);
                    loaded = true;
                    channels.size();
                }
            } catch (Exception e2) {
                Log.e("ChannelProvider", "Không thể nạp kênh từ assets/channels.json", e2);
            }
        }
    }

    /**
     * Builds a group-to-channels map and an id-to-channel map; both are local and thrown away when
     * the method returns.
     */
    public static void indexChannels(List list) {
        int i;
        Map linkedHashMap = new LinkedHashMap();
        for (Object obj : list) {
            Object obj2 = linkedHashMap.get(Integer.valueOf(((Channel) obj).getGroupId()));
            if (obj2 == null) {
                obj2 = new ArrayList();
                linkedHashMap.put(Integer.valueOf(((Channel) obj).getGroupId()), obj2);
            }
            ((List) obj2).add(obj);
        }
        i = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10));
        // The map capacity is at least 16, the usual default, so small lists do not start with a
        // tiny table.
        if (i < 16) {
            i = 16;
        }
        LinkedHashMap linkedHashMap2 = new LinkedHashMap(i);
        for (Object obj3 : list) {
            linkedHashMap2.put(Integer.valueOf(((Channel) obj3).getId()), obj3);
        }
    }

    /**
     * Maps a logo name from the JSON to a drawable; unknown names and hash collisions with unknown
     * names give 0, meaning no logo.
     */
    public static int logoResId(String str) {
        // Switching on hashCode selects a case quickly, and the equals check inside each case
        // guards against strings that share a hash.
        switch (str.hashCode()) {
            case -1560335411:
                if (str.equals("logo_vtv1")) {
                    return R.drawable.logo_vtv1;
                }
                return 0;
            case -1560335410:
                if (str.equals("logo_vtv2")) {
                    return R.drawable.logo_vtv2;
                }
                return 0;
            case -1560335409:
                if (str.equals("logo_vtv3")) {
                    return R.drawable.logo_vtv3;
                }
                return 0;
            case -1560335408:
                if (str.equals("logo_vtv4")) {
                    return R.drawable.logo_vtv4;
                }
                return 0;
            case -1560335407:
                if (str.equals("logo_vtv5")) {
                    return R.drawable.logo_vtv5;
                }
                return 0;
            case -1560335406:
                if (str.equals("logo_vtv6")) {
                    return R.drawable.logo_vtv6;
                }
                return 0;
            case -1560335405:
                if (str.equals("logo_vtv7")) {
                    return R.drawable.logo_vtv7;
                }
                return 0;
            case -1560335404:
                if (str.equals("logo_vtv8")) {
                    return R.drawable.logo_vtv8;
                }
                return 0;
            case -1560335403:
                if (str.equals("logo_vtv9")) {
                    return R.drawable.logo_vtv9;
                }
                return 0;
            case -1125757437:
                if (str.equals("logo_vtv10")) {
                    return R.drawable.logo_vtv10;
                }
                return 0;
            case 479029672:
                if (str.equals("logo_vtv5_tn")) {
                    return R.drawable.logo_vtv5_tn;
                }
                return 0;
            case 1965018042:
                if (str.equals("logo_vtv5_tnb")) {
                    return R.drawable.logo_vtv5_tnb;
                }
                return 0;
            case 2007676966:
                if (str.equals("logo_vtv_today")) {
                    return R.drawable.logo_vtv_today;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Returns null on malformed JSON or a missing required field; it never returns a partial
     * result.
     */
    public static Pair parseChannels(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            ArrayList arrayList = new ArrayList();
            JSONArray optJSONArray = jSONObject.optJSONArray("groups");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                    // id and name are required here; a group without them makes the whole parse
                    // fail.
                    int groupId = jSONObject2.getInt("id");
                    String groupName = jSONObject2.getString("name");
                    Intrinsics.checkNotNullExpressionValue(groupName, "getString(...)");
                    arrayList.add(new ChannelGroup(groupId, groupName));
                }
            }
            ArrayList arrayList2 = new ArrayList();
            JSONArray optJSONArray2 = jSONObject.optJSONArray("channels");
            if (optJSONArray2 != null) {
                int length2 = optJSONArray2.length();
                for (int i2 = 0; i2 < length2; i2++) {
                    JSONObject jSONObject3 = optJSONArray2.getJSONObject(i2);
                    // Missing logo and url fields become empty strings, while id and name are
                    // required for each channel.
                    String optString = jSONObject3.optString("logoName", "");
                    Intrinsics.checkNotNull(optString);
                    int logoResId = logoResId(optString);
                    int i3 = jSONObject3.getInt("id");
                    String string = jSONObject3.getString("name");
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String optString2 = jSONObject3.optString("urlSource1", "");
                    Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                    String optString3 = jSONObject3.optString("urlSource2", "");
                    Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                    String optString4 = jSONObject3.optString("urlSource3", "");
                    Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
                    String optString5 = jSONObject3.optString("urlSource4", "");
                    Intrinsics.checkNotNullExpressionValue(optString5, "optString(...)");
                    String optString6 = jSONObject3.optString("urlSource5", "");
                    Intrinsics.checkNotNullExpressionValue(optString6, "optString(...)");
                    String optString7 = jSONObject3.optString("urlSource6", "");
                    Intrinsics.checkNotNullExpressionValue(optString7, "optString(...)");
                    String optString8 = jSONObject3.optString("urlSourceCustom", "");
                    Intrinsics.checkNotNullExpressionValue(optString8, "optString(...)");
                    // groupId defaults to 0 when absent; 1045504 is a bitmask passed to the
                    // generated Channel constructor, with the trailing null.
                    arrayList2.add(new Channel(i3, string, optString2, optString3, optString4, optString5, optString6, optString7, optString8, jSONObject3.optInt("groupId", 0), null, logoResId, null, null, null, null, null, null, null, null, 1045504, null));
                }
            }
            // An empty or absent groups array falls back to defaultGroups, so the list of groups
            // is never empty.
            List groupList = arrayList.isEmpty() ? defaultGroups : arrayList;
            return new Pair(groupList, arrayList2);
        } catch (Exception e) {
            Log.e("ChannelProvider", "Lỗi khi parse channels.json", e);
            return null;
        }
    }
}
