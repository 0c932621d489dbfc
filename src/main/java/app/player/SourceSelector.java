/*
 * Turns a channel's stream URLs into an ordered list of SourceEntry candidates. There are six
 * numbered slots, the user's custom URLs and extra auto-discovered URLs. Blank URLs are dropped,
 * and hostLabel labels the rest by their host. The active slot picks a base order. Duplicate URLs
 * are then removed, keeping the first, and the channel's DRM is attached to its playlist address.
 * The selected entry comes first, followed by sources neither excluded nor failed in the shared
 * FailureCache, then the rest. Building the list also prunes expired entries from FailureCache.
 */
package app.player;

import app.drm.ChannelDrmConfig;
import com.melsano.app.data.model.Channel;
import app.drm.DrmParser;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class SourceSelector {

    /**
     * Builds a numbered stream source; manifest-style URLs are marked adaptive.
     */
    public static SourceEntry buildSource(String id, String rawUrl, int index) {
        String url = StringsKt.trim(rawUrl).toString();
        // A blank URL gives null, and later listOfNotNull calls drop it from the list.
        if (url.length() == 0) return null;

        String lowerUrl = url.toLowerCase(Locale.ROOT);
        // The match runs on the lowercased URL, so case does not matter. A URL ending in
        // master.m3u8 is ADAPTIVE, while one ending in chunklist.m3u8 is FIXED.
        SourceType kind = StringsKt.endsWith(lowerUrl, ".mpd", false)
                || StringsKt.contains(lowerUrl, "manifest.mpd", false)
                || StringsKt.contains(lowerUrl, "/index.m3u8", false)
                || StringsKt.contains(lowerUrl, "master.m3u8", false)
                ? SourceType.ADAPTIVE : SourceType.FIXED;

        String displayName;
        // Slot 2 is called Adaptive only when its URL is adaptive. Otherwise it falls through to
        // the generic "Nguồn 2", as slot 1 always does.
        if (index == 2 && kind == SourceType.ADAPTIVE) {
            displayName = "Adaptive";
        } else if (index == 3) {
            displayName = "VTVDigital Manifest";
        } else if (index == 4) {
            displayName = "VTVPrime / Backup CDN";
        } else if (index == 5) {
            displayName = "VTVGo OTT Backup";
        } else if (index == 6) {
            displayName = "Nguồn dự phòng 6";
        } else {
            displayName = "Nguồn " + index;
        }

        String host = hostLabel(url);
        return new SourceEntry(id, host + " • " + displayName, url, kind);
    }

    /**
     * Mapping custom user input into localized display titles.
     */
    public static SourceEntry buildCustomSource(String id, String rawUrl) {
        String url = StringsKt.trim(rawUrl).toString();
        if (url.length() == 0) return null;

        String displayName = "📡 Nguồn Tùy Chỉnh • ";
        // The label switches to the auto-detected form when the URL contains either listed word or
        // the id contains "ai". Case is ignored in all three tests.
        if ((StringsKt.contains(url, "fptplay", true) ||
                StringsKt.contains(url, "vtv", true) ||
                StringsKt.contains(id, "ai", true))) {
            displayName = "🤖 Nguồn AI Tự Động • ";
        }
        return new SourceEntry(id, displayName + hostLabel(url), url, SourceType.CUSTOM);
    }

    public static String hostLabel(String url) {
        int schemeIdx = StringsKt.indexOf(url, "://", 0, false);
        // Text without a scheme separator gets the generic label.
        if (schemeIdx < 0) return "IPTV Stream";

        int start = schemeIdx + 3;
        int end = StringsKt.indexOfAny(url, new char[]{'/', ':', '?'}, start, false);
        String host = end < 0 ? url.substring(start) : url.substring(start, end);

        Intrinsics.checkNotNullExpressionValue(host, "substring(...)");
        String lower = host.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");

        // The specific CDN host test runs before the broader word test below, because those hosts
        // also contain that word.
        if (StringsKt.contains(lower, "vips-livecdn.fptplay.net", false) || StringsKt.contains(lower, "livecdn.fptplay.net", false)) return "FPT VIP CDN";
        if (StringsKt.contains(lower, "fptplay", false)) return "FPT Play";
        if (StringsKt.contains(lower, "mytv", false)) return "VNPT MyTV";
        if (StringsKt.contains(lower, "vtvgo", false) || StringsKt.contains(lower, "vtvdigital", false)) return "VTVGo OTT";
        if (StringsKt.contains(lower, "viettel", false) || StringsKt.contains(lower, "tv360", false)) return "Viettel TV360";
        if (StringsKt.contains(lower, "sctv", false)) return "SCTV Online";
        return StringsKt.isBlank(lower) ? "IPTV Stream" : lower;
    }

    /**
     * Builds the ordered source list of a channel: the selected source first,
     * then healthy sources, then excluded or recently failed ones.
     */
    public static ArrayList buildSourceList(
            Channel channel,
            int activeSourceIndex,
            String selectedId,
            Set<String> excludedIds,
            List<String> dynamicAiUrls,
            int flags
    ) {
        // Flag bit 4 clears the selection and bit 8 swaps in the set in SetsKt.emptySet() for the
        // exclusions.
        if ((flags & 4) != 0) selectedId = "";
        if ((flags & 8) != 0) excludedIds = SetsKt.emptySet();

        long now = System.currentTimeMillis();
        Set<String> failed = new LinkedHashSet<>();
        // The loop runs through an iterator so that expired entries are removed from the shared
        // FailureCache during the walk. The URLs of entries that have not expired fill the failed
        // set.
        Iterator<Map.Entry<String, FailureEntry>> iterator = FailureCache.entries.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, FailureEntry> next = iterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            Map.Entry<String, FailureEntry> entry = next;

            // The test uses >=, so an entry exactly 300000 ms old is already dropped, while one
            // 299999 ms old still counts as failed.
            if (now - entry.getValue().timestamp >= 300000L) { // failures expire after five minutes
                iterator.remove();
            } else {
                String urlKey = entry.getKey();
                Intrinsics.checkNotNullExpressionValue(urlKey, "<get-key>(...)");
                failed.add(urlKey);
            }
        }

        Intrinsics.checkNotNullParameter(channel, "channel");
        // Channel ids from 1000 up take the custom-first ordering below, just like active slot 5.
        boolean isCustomLocal = channel.getId() >= 1000;

        boolean optimized = false;

        SourceEntry src1 = buildSource("source_1", channel.getUrlSource1(), 1);
        SourceEntry src2 = buildSource("source_2", channel.getUrlSource2(), 2);
        SourceEntry src3 = buildSource("source_3", channel.getUrlSource3(), 3);
        SourceEntry src4 = buildSource("source_4", channel.getUrlSource4(), 4);
        SourceEntry src5 = buildSource("source_5", channel.getUrlSource5(), 5);
        SourceEntry src6 = buildSource("source_6", channel.getUrlSource6(), 6);

        // Empty slots stay in the map as null, and listOfNotNull removes them when the lists are
        // joined.
        Map<Integer, SourceEntry> orderedMap = MapsKt.mapOf(new Pair[]{
                new Pair(1, src1),
                new Pair(2, src2),
                new Pair(3, src3),
                new Pair(4, src4),
                new Pair(5, src5),
                new Pair(6, src6)
        });

        SourceEntry customPrimary = buildCustomSource("custom_primary", channel.getUrlSourceCustom());
        // processedUrls removes duplicates among the custom and auto-discovered URLs, comparing
        // trimmed text exactly. Duplicates against numbered slots are removed in the later pass.
        Set<String> processedUrls = new LinkedHashSet<>();
        List<SourceEntry> customEntries = new ArrayList<>();

        if (customPrimary != null) {
            processedUrls.add(customPrimary.url);
            customEntries.add(customPrimary);
        }

        List<String> customManualUrls = channel.getUrlSourceCustomList();
        // Only new, non-blank URLs take a number, so skipped duplicates leave no gaps in custom_1,
        // custom_2 and so on.
        int customCount = 1;
        for (String rawCustom : customManualUrls) {
            String cleanUrl = StringsKt.trim(rawCustom).toString();
            if (cleanUrl.length() > 0 && processedUrls.add(cleanUrl)) {
                SourceEntry customEntry = buildCustomSource("custom_" + (customCount++), cleanUrl);
                if (customEntry != null) customEntries.add(customEntry);
            }
        }

        List<SourceEntry> aiDynamicEntries = new ArrayList<>();
        int aiDynamicIndex = 1;
        for (String rawAiUrl : dynamicAiUrls) {
            String cleanAiUrl = StringsKt.trim(rawAiUrl).toString();
            if (cleanAiUrl.length() > 0 && processedUrls.add(cleanAiUrl)) {
                // Auto-discovered ids are numbered the same way, giving ai_dynamic_1 and up.
                String id = "ai_dynamic_" + aiDynamicIndex++;
                String cleanUrl = StringsKt.trim(cleanAiUrl).toString();
                SourceEntry aiEntry;
                if (cleanUrl.length() == 0) {
                    aiEntry = null;
                } else {
                    String host = hostLabel(cleanUrl);
                    aiEntry = new SourceEntry(id, "🤖 Nguồn AI Tự Động • " + host, cleanUrl, SourceType.AUTO_DISCOVERED);
                }
                if (aiEntry != null) aiDynamicEntries.add(aiEntry);
            }
        }

        List<SourceEntry> unordered;
        // In this branch the custom entries come first, then the auto-discovered ones, then slots
        // 1 to 6 in order.
        if (isCustomLocal || activeSourceIndex == 5) {
            // Custom and AI sources go ahead of the numbered ones
            unordered = CollectionsKt.plus(CollectionsKt.plus(customEntries, aiDynamicEntries), CollectionsKt.listOfNotNull(new SourceEntry[]{
                    orderedMap.get(1), orderedMap.get(2), orderedMap.get(3), orderedMap.get(4), orderedMap.get(5), orderedMap.get(6)
            }));
        } else {
            // The active slot leads and the other numbered slots follow in number order, then the
            // custom and auto-discovered entries. For example, index 3 gives 3, 1, 2, 4, 5, 6.
            // Index 1 and any unlisted index use the plain 1 to 6 order.
            switch (activeSourceIndex) {
                case 2:
                    unordered = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.listOfNotNull(new SourceEntry[]{
                            orderedMap.get(2), orderedMap.get(1), orderedMap.get(3), orderedMap.get(4), orderedMap.get(5), orderedMap.get(6)
                    }), customEntries), aiDynamicEntries);
                    break;
                case 3:
                    unordered = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.listOfNotNull(new SourceEntry[]{
                            orderedMap.get(3), orderedMap.get(1), orderedMap.get(2), orderedMap.get(4), orderedMap.get(5), orderedMap.get(6)
                    }), customEntries), aiDynamicEntries);
                    break;
                case 4:
                    unordered = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.listOfNotNull(new SourceEntry[]{
                            orderedMap.get(4), orderedMap.get(1), orderedMap.get(2), orderedMap.get(3), orderedMap.get(5), orderedMap.get(6)
                    }), customEntries), aiDynamicEntries);
                    break;
                case 6:
                    unordered = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.listOfNotNull(new SourceEntry[]{
                            orderedMap.get(6), orderedMap.get(1), orderedMap.get(2), orderedMap.get(3), orderedMap.get(4), orderedMap.get(5)
                    }), customEntries), aiDynamicEntries);
                    break;
                default:
                    unordered = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.listOfNotNull(new SourceEntry[]{
                            orderedMap.get(1), orderedMap.get(2), orderedMap.get(3), orderedMap.get(4), orderedMap.get(5), orderedMap.get(6)
                    }), customEntries), aiDynamicEntries);
                    break;
            }
        }

        // Only the first entry for each URL is kept, so the same URL in a numbered slot and a
        // custom slot appears once. The DRM of the channel's playlist goes with its playlist
        // address: the custom one, else source 1.
        ChannelDrmConfig drm = DrmParser.fromOptions(Objects.toString(channel.getDrmType(), ""),
                Objects.toString(channel.getDrmKey(), ""), Objects.toString(channel.getDrmLicenseUrl(), ""));
        // The playlist address is the trimmed custom URL, or the trimmed source 1 URL when the
        // custom one is blank.
        String drmUrl = StringsKt.trim(StringsKt.isBlank(channel.getUrlSourceCustom()) ? channel.getUrlSource1() : channel.getUrlSourceCustom()).toString();
        AbstractCollection collectionUrls = new LinkedHashSet();
        ArrayList uniqueUnordered = new ArrayList();
        // CollectionsKt.toMutableList is applied to the combined list before duplicates are dropped.
        for (Object item : CollectionsKt.toMutableList(unordered)) {
            SourceEntry entry = (SourceEntry) item;
            if (collectionUrls.add(entry.url)) {
                // Only when the DRM has a key source does the entry whose URL matches the playlist
                // address become a copy carrying that DRM. Because duplicates were already
                // skipped, at most one entry gets it.
                uniqueUnordered.add(drm.hasKeySource() && entry.url.equals(drmUrl)
                        ? new SourceEntry(entry.id, entry.label, entry.url, entry.kind, drm) : entry);
            }
        }

        SourceEntry activeSource = null;
        // With slot 5 active, a selected numbered source is not moved to the front, so the
        // custom-first order stays.
        if (activeSourceIndex == 5) {
            optimized = StringsKt.startsWith(selectedId, "source_", false);
        }
        if (!optimized) {
            // An empty selectedId, or one that matches no entry, leaves no active source, and
            // nothing is moved to the front.
            if (selectedId.length() > 0) {
                for (Object listItem : uniqueUnordered) {
                    SourceEntry trackedSrc = (SourceEntry) listItem;
                    if (Intrinsics.areEqual(trackedSrc.id, selectedId)) {
                        activeSource = trackedSrc;
                        break;
                    }
                }
            } else {
                activeSource = null;
            }
        }

        ArrayList otherSources = new ArrayList();
        for (Object item : uniqueUnordered) {
            SourceEntry sourceItem = (SourceEntry) item;
            SourceEntry active = activeSource;
            String activeId = active != null ? active.id : null;
            // Entries are compared to the active one by id. When there is no active source,
            // activeId is null and every entry is kept.
            if (!Intrinsics.areEqual(sourceItem.id, activeId)) {
                otherSources.add(item);
            }
        }

        ArrayList healthySources = new ArrayList();
        for (Object itemHealthy : otherSources) {
            SourceEntry healthySrc = (SourceEntry) itemHealthy;
            // An entry is healthy only if its id is not excluded and its URL is not in the failed
            // set. The next loop takes exactly the complement, and both keep the base order.
            if (!excludedIds.contains(healthySrc.id) && !failed.contains(healthySrc.url)) {
                healthySources.add(itemHealthy);
            }
        }

        ArrayList unhealthySources = new ArrayList();
        for (Object itemUnhealthy : otherSources) {
            SourceEntry unhealthySrc = (SourceEntry) itemUnhealthy;
            if (excludedIds.contains(unhealthySrc.id) || failed.contains(unhealthySrc.url)) {
                unhealthySources.add(itemUnhealthy);
            }
        }

        // When nothing is healthy, otherSources is used as is, which holds the same unhealthy
        // entries in the same order.
        List<SourceEntry> sortedSources = !healthySources.isEmpty() ? CollectionsKt.plus(healthySources, unhealthySources) : otherSources;
        // For example, with slots 1 to 3, source_2 selected and source 1's URL recently failed,
        // the result is source_2, source_3, then source_1.
        return (ArrayList) CollectionsKt.plus(activeSource != null ? CollectionsKt.listOf(activeSource) : CollectionsKt.emptyList(), sortedSources);
    }
}
