package app.update;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.Regex;

/**
 * Chooses stream URLs from candidate lists and normalizes channel names so they can be compared.
 */
public abstract class SourceResolver {
    public static final Regex BRACKET_REGEX = new Regex("\\[.*?\\]|\\(.*?\\)");
    /**
     * Removes quality tags, dashes, underscores and whitespace, so "VTV1 HD" becomes "vtv1" (this
     * also removes those letters inside other words).
     */
    public static final Regex QUALITY_REGEX = new Regex("hd|sd|fhd|4k|2k|uhd|-|_|\\s+");

    /**
     * Preference order: the first URL from the source named str, then the first AI candidate, then
     * the first remaining URL. Duplicates are dropped and the original order is kept.
     */
    public static CustomSources selectSource(String str, List list) {
        String str2;
        String str3;
        Object obj;
        Object obj2;
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        Iterator it = list.iterator();
        String str5 = "";
        while (it.hasNext()) {
            CustomChannelCandidate customChannelCandidate = (CustomChannelCandidate) it.next();
            String str6 = customChannelCandidate.sourceId;
            String str7 = customChannelCandidate.url;
            // Only the first match becomes the primary; later matches from the same source go into
            // the fallbacks.
            if (Intrinsics.areEqual(str6, str) && str5.length() == 0) {
                str5 = str7;
            } else {
                linkedHashSet.add(str7);
            }
        }
        if (str5.length() > 0) {
            // The primary may also appear in the set through another candidate, so it is removed
            // to avoid listing it twice.
            linkedHashSet.remove(str5);
            return new CustomSources(str5, CollectionsKt.toList(linkedHashSet));
        }
        // Otherwise prefer the first candidate coming from an AI source.
        Iterator it2 = list.iterator();
        while (true) {
            if (it2.hasNext()) {
                Object next = it2.next();
                str2 = ((CustomChannelCandidate) next).sourceId;
                // A sourceId containing "ai_" anywhere also counts, which covers both of the
                // prefix checks before it.
                if (!StringsKt.startsWith(str2, "ai_vtv_", false) && !StringsKt.startsWith(str2, "ai_custom_", false) && !StringsKt.contains(str2, "ai_", false)) {
                    continue;
                }
                obj2 = next;
                break;
            } else {
                obj2 = null;
                break;
            }
        }
        CustomChannelCandidate customChannelCandidate2 = (CustomChannelCandidate) obj2;
        if (customChannelCandidate2 != null) {
            str3 = customChannelCandidate2.url;
        } else {
            // A LinkedHashSet is never a List, so only the iterator branch runs; either branch
            // takes the first URL in insertion order.
            if (linkedHashSet instanceof List) {
                List list2 = (List) linkedHashSet;
                obj = list2.isEmpty() ? null : list2.get(0);
            } else {
                Iterator it3 = linkedHashSet.iterator();
                if (!it3.hasNext()) {
                    obj = null;
                } else {
                    obj = it3.next();
                }
            }
            str3 = (String) obj;
            if (str3 == null) {
                str3 = "";
            }
            // If there are no candidates, or the first URL is empty, the result is an empty
            // primary with no fallbacks.
            if (str3.length() == 0) {
                return new CustomSources("", CollectionsKt.emptyList());
            }
        }
        linkedHashSet.remove(str3);
        return new CustomSources(str3, CollectionsKt.toList(linkedHashSet));
    }

    /**
     * Lowercases the name first so that the lowercase patterns match; bracketed and parenthesized
     * parts are removed before the quality tags.
     */
    public static String normalizeName(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        String lowerCase = str.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String stripped = BRACKET_REGEX.replace(lowerCase, "");
        return StringsKt.trim(QUALITY_REGEX.replace(stripped, "")).toString();
    }
}
