/*
 * Loads the channel list and its groups into shared static fields, trying a cached JSON file first
 * and the bundled channels.json asset second. Both sources go through parseChannels, which turns
 * the JSON into a pair of a group list and a channel list and resolves each logo name to a
 * drawable id with logoResId. A result is accepted only when it has at least one channel; groups,
 * channels and loaded are then set, and indexChannels runs on the list. The cache file is deleted
 * whenever the stored cache version code differs from 67.
 */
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

public abstract class ChannelProvider {
    /**
     * Fallback groups with ids 0 to 6, used before any load succeeds and whenever the parsed JSON
     * yields no groups.
     */
    public static final List<ChannelGroup> defaultGroups = CollectionsKt.listOf(new ChannelGroup[]{new ChannelGroup(0, "VTV"), new ChannelGroup(1, "HTV & HTVC"), new ChannelGroup(2, "SCTV"), new ChannelGroup(3, "Địa phương"), new ChannelGroup(4, "Quốc tế"), new ChannelGroup(5, "Box"), new ChannelGroup(6, "Khác")});
    /**
     * loadChannels replaces this list as a whole and never changes it in place; volatile lets
     * other threads see the new reference.
     */
    public static volatile List<ChannelGroup> groups = defaultGroups;
    public static volatile List<Channel> channels = CollectionsKt.emptyList();
    /**
     * Set only after a non-empty channel list has been stored.
     */
    public static boolean loaded = false;

    public static void loadChannels(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Skips all work once channels are stored; if loaded is true but the list is empty,
        // loading runs again.
        if (!loaded || channels.isEmpty()) {
            Context applicationContext = context.getApplicationContext();
            File file = new File(applicationContext.getCacheDir(), "channels_cache.json");
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("melsano_prefs", Context.MODE_PRIVATE);
            // A missing entry reads as -1, so the first run counts as a version mismatch and
            // deletes any existing cache file.
            int cachedVersionCode = sharedPreferences.getInt("channels_cache_version_code", -1);
            if (cachedVersionCode != 67) {
                if (file.exists()) {
                    file.delete();
                }
                // apply writes the version asynchronously, but the check below inspects the file
                // itself, so it sees the deletion at once.
                sharedPreferences.edit().putInt("channels_cache_version_code", 67).apply();
            }
            // A cache file that parses to null or to no channels is skipped in favour of the asset
            // and is left on disk.
            if (file.exists()) {
                Pair cached = parseChannels(FilesKt.readText(file, Charsets.UTF_8));
                if (cached != null && !((Collection) cached.getSecond()).isEmpty()) {
                    groups = (List) cached.getFirst();
                    channels = (List) cached.getSecond();
                    // After a cache hit the method returns, so the asset is never opened.
                    indexChannels(channels);
                    loaded = true;
                    return;
                }
            }
            try {
                InputStream open = applicationContext.getAssets().open("channels.json");
                Intrinsics.checkNotNullExpressionValue(open, "open(...)");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, Charsets.UTF_8), 8192);
                String text;
                try {
                    // If reading throws, closeFinally closes the reader, attaching any failure
                    // from closing as suppressed to the original error, and the error goes on to
                    // the outer catch.
                    text = TextStreamsKt.readText(bufferedReader);
                } catch (Throwable error) {
                    try {
                        throw error;
                    } catch (Throwable rethrown) {
                        CloseableKt.closeFinally(bufferedReader, error);
                        throw rethrown;
                    }
                }
                // The success path closes the reader here, because the try above closes it only on
                // failure.
                bufferedReader.close();
                Pair parsed = parseChannels(text);
                // An asset with no channels leaves the earlier groups and channels in place with
                // loaded still false, so the next call tries again.
                if (parsed != null && !((Collection) parsed.getSecond()).isEmpty()) {
                    groups = (List) parsed.getFirst();
                    channels = (List) parsed.getSecond();
                    indexChannels(channels);
                    loaded = true;
                }
            } catch (Exception e) {
                // Failures such as a missing asset are only logged, so callers see the fields
                // unchanged.
                Log.e("ChannelProvider", "Không thể nạp kênh từ assets/channels.json", e);
            }
        }
    }

    /**
     * Groups channels by groupId in first-seen order and maps them by id; when an id repeats, the
     * later channel replaces the earlier one in byId.
     */
    public static void indexChannels(List channelList) {
        int capacity;
        Map byGroup = new LinkedHashMap();
        for (Object channel : channelList) {
            Object groupChannels = byGroup.get(Integer.valueOf(((Channel) channel).getGroupId()));
            if (groupChannels == null) {
                groupChannels = new ArrayList();
                byGroup.put(Integer.valueOf(((Channel) channel).getGroupId()), groupChannels);
            }
            ((List) groupChannels).add(channel);
        }
        // The id map is sized from the list length with a floor of 16; for 5 channels mapCapacity
        // gives 7, so 16 is used.
        capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(channelList, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap byId = new LinkedHashMap(capacity);
        for (Object channel : channelList) {
            byId.put(Integer.valueOf(((Channel) channel).getId()), channel);
        }
    }

    public static int logoResId(String logoName) {
        // The case constants are string hash codes, and equals confirms the match; an unknown or
        // empty name, or one whose hash collides with a case, returns 0.
        switch (logoName.hashCode()) {
            case -1560335411:
                if (logoName.equals("logo_vtv1")) {
                    return R.drawable.logo_vtv1;
                }
                return 0;
            case -1560335410:
                if (logoName.equals("logo_vtv2")) {
                    return R.drawable.logo_vtv2;
                }
                return 0;
            case -1560335409:
                if (logoName.equals("logo_vtv3")) {
                    return R.drawable.logo_vtv3;
                }
                return 0;
            case -1560335408:
                if (logoName.equals("logo_vtv4")) {
                    return R.drawable.logo_vtv4;
                }
                return 0;
            case -1560335407:
                if (logoName.equals("logo_vtv5")) {
                    return R.drawable.logo_vtv5;
                }
                return 0;
            case -1560335406:
                if (logoName.equals("logo_vtv6")) {
                    return R.drawable.logo_vtv6;
                }
                return 0;
            case -1560335405:
                if (logoName.equals("logo_vtv7")) {
                    return R.drawable.logo_vtv7;
                }
                return 0;
            case -1560335404:
                if (logoName.equals("logo_vtv8")) {
                    return R.drawable.logo_vtv8;
                }
                return 0;
            case -1560335403:
                if (logoName.equals("logo_vtv9")) {
                    return R.drawable.logo_vtv9;
                }
                return 0;
            case -1125757437:
                if (logoName.equals("logo_vtv10")) {
                    return R.drawable.logo_vtv10;
                }
                return 0;
            case 479029672:
                if (logoName.equals("logo_vtv5_tn")) {
                    return R.drawable.logo_vtv5_tn;
                }
                return 0;
            case 1965018042:
                if (logoName.equals("logo_vtv5_tnb")) {
                    return R.drawable.logo_vtv5_tnb;
                }
                return 0;
            case 2007676966:
                if (logoName.equals("logo_vtv_today")) {
                    return R.drawable.logo_vtv_today;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Returns null when the text is not a JSON object or when any group or channel lacks a
     * required field, because getJSONObject, getInt and getString throw and the catch turns every
     * Exception into null.
     */
    public static Pair parseChannels(String json) {
        try {
            JSONObject root = new JSONObject(json);
            ArrayList parsedGroups = new ArrayList();
            JSONArray groupsArray = root.optJSONArray("groups");
            // A missing "groups" or "channels" array is treated as empty, not as an error.
            if (groupsArray != null) {
                int groupCount = groupsArray.length();
                for (int i = 0; i < groupCount; i++) {
                    JSONObject group = groupsArray.getJSONObject(i);
                    int groupId = group.getInt("id");
                    String groupName = group.getString("name");
                    Intrinsics.checkNotNullExpressionValue(groupName, "getString(...)");
                    parsedGroups.add(new ChannelGroup(groupId, groupName));
                }
            }
            ArrayList parsedChannels = new ArrayList();
            JSONArray channelsArray = root.optJSONArray("channels");
            if (channelsArray != null) {
                int channelCount = channelsArray.length();
                for (int i = 0; i < channelCount; i++) {
                    JSONObject item = channelsArray.getJSONObject(i);
                    // A missing logoName becomes the empty string, which logoResId maps to 0.
                    String logoName = item.optString("logoName", "");
                    Intrinsics.checkNotNull(logoName);
                    int logoResId = logoResId(logoName);
                    // id and name are required for each channel; if either is absent, the whole
                    // parse fails.
                    int id = item.getInt("id");
                    String name = item.getString("name");
                    Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                    // Each source URL is optional and defaults to the empty string.
                    String url1 = item.optString("urlSource1", "");
                    Intrinsics.checkNotNullExpressionValue(url1, "optString(...)");
                    String url2 = item.optString("urlSource2", "");
                    Intrinsics.checkNotNullExpressionValue(url2, "optString(...)");
                    String url3 = item.optString("urlSource3", "");
                    Intrinsics.checkNotNullExpressionValue(url3, "optString(...)");
                    String url4 = item.optString("urlSource4", "");
                    Intrinsics.checkNotNullExpressionValue(url4, "optString(...)");
                    String url5 = item.optString("urlSource5", "");
                    Intrinsics.checkNotNullExpressionValue(url5, "optString(...)");
                    String url6 = item.optString("urlSource6", "");
                    Intrinsics.checkNotNullExpressionValue(url6, "optString(...)");
                    String customUrl = item.optString("urlSourceCustom", "");
                    Intrinsics.checkNotNullExpressionValue(customUrl, "optString(...)");
                    // groupId defaults to 0 when absent.
                    parsedChannels.add(new Channel(id, name, url1, url2, url3, url4, url5, url6, customUrl, item.optInt("groupId", 0), CollectionsKt.emptyList(), logoResId, MapsKt.emptyMap(), null, null, null, null, null, null, null));
                }
            }
            // An empty group list falls back to defaultGroups, but an empty channel list is still
            // returned; the callers in loadChannels reject it.
            List groupList = parsedGroups.isEmpty() ? defaultGroups : parsedGroups;
            return new Pair(groupList, parsedChannels);
        } catch (Exception e) {
            Log.e("ChannelProvider", "Lỗi khi parse channels.json", e);
            return null;
        }
    }
}
