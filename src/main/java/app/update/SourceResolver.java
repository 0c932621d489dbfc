/*
 * Picks a primary stream URL and ordered fallbacks from a list of channel candidates, and
 * normalizes channel names. selectSource collects the candidate URLs it does not take as the
 * selected one into an insertion-ordered set, so duplicates collapse, then chooses the primary and
 * removes it from that set. normalizeName lower-cases a name and strips bracketed parts, quality
 * tags, dashes, underscores and whitespace.
 */
package app.update;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.Regex;

public abstract class SourceResolver {
    /**
     * Non-greedy, so "a [x] b [y]" loses each bracket pair on its own instead of everything from
     * the first [ to the last ].
     */
    public static final Regex BRACKET_REGEX = new Regex("\\[.*?\\]|\\(.*?\\)");
    /**
     * Matches substrings anywhere in the name, not only whole words, and removes all whitespace.
     */
    public static final Regex QUALITY_REGEX = new Regex("hd|sd|fhd|4k|2k|uhd|-|_|\\s+");

    /**
     * Preference order: the first URL from the selected source, then the first AI candidate, then
     * the first remaining URL. Duplicates are dropped and the original order is kept.
     */
    public static CustomSources selectSource(String selectedSourceId, List candidates) {
        String sourceId;
        String primary;
        Object firstUrl;
        Object aiCandidate;
        LinkedHashSet fallbacks = new LinkedHashSet();
        Iterator it = candidates.iterator();
        String selectedUrl = "";
        while (it.hasNext()) {
            CustomChannelCandidate candidate = (CustomChannelCandidate) it.next();
            String candidateSourceId = candidate.sourceId;
            String candidateUrl = candidate.url;
            // An empty URL from the selected source leaves selectedUrl empty, so a later candidate
            // from that source can still take the slot; once set, any further candidates from that
            // source go to fallbacks.
            if (Intrinsics.areEqual(candidateSourceId, selectedSourceId) && selectedUrl.length() == 0) {
                selectedUrl = candidateUrl;
            } else {
                fallbacks.add(candidateUrl);
            }
        }
        if (selectedUrl.length() > 0) {
            // Example: with s1 selected, candidates (s2,u2), (s1,u1), (s1,u3) give primary u1 and
            // fallbacks [u2, u3]; the remove also drops u1 if another source offered it.
            fallbacks.remove(selectedUrl);
            return new CustomSources(selectedUrl, CollectionsKt.toList(fallbacks));
        }
        // Otherwise prefer the first candidate coming from an AI source.
        Iterator it2 = candidates.iterator();
        while (true) {
            if (it2.hasNext()) {
                Object next = it2.next();
                sourceId = ((CustomChannelCandidate) next).sourceId;
                // Any id containing "ai_" qualifies, which already covers both prefix checks.
                if (!StringsKt.startsWith(sourceId, "ai_vtv_", false) && !StringsKt.startsWith(sourceId, "ai_custom_", false) && !StringsKt.contains(sourceId, "ai_", false)) {
                    continue;
                }
                aiCandidate = next;
                break;
            } else {
                aiCandidate = null;
                break;
            }
        }
        CustomChannelCandidate aiMatch = (CustomChannelCandidate) aiCandidate;
        if (aiMatch != null) {
            primary = aiMatch.url;
        } else {
            // A LinkedHashSet is not a List, so the first URL comes from its iterator, which
            // yields the earliest inserted one.
            if (fallbacks instanceof List) {
                List fallbackList = (List) fallbacks;
                firstUrl = fallbackList.isEmpty() ? null : fallbackList.get(0);
            } else {
                Iterator it3 = fallbacks.iterator();
                if (!it3.hasNext()) {
                    firstUrl = null;
                } else {
                    firstUrl = it3.next();
                }
            }
            primary = (String) firstUrl;
            if (primary == null) {
                primary = "";
            }
            // With no selected, AI or other URL, the result is an empty primary with no fallbacks.
            if (primary.length() == 0) {
                return new CustomSources("", CollectionsKt.emptyList());
            }
        }
        // Removing the primary keeps it from appearing again among the fallbacks.
        fallbacks.remove(primary);
        return new CustomSources(primary, CollectionsKt.toList(fallbacks));
    }

    public static String normalizeName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        String lowerCase = name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String stripped = BRACKET_REGEX.replace(lowerCase, "");
        return StringsKt.trim(QUALITY_REGEX.replace(stripped, "")).toString();
    }
}
