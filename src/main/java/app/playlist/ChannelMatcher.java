package app.playlist;

import app.text.RegexMatch;
import kotlin.text.StringsKt;
import kotlin.text.Regex;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.text.Normalizer;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChannelMatcher {

    public static final ChannelMatcher instance = new ChannelMatcher();

    /**
     * Known channel aliases.
     */
    public static final Map<String, List<String>> channelAliases;

    static {
        // Keys are uppercase to match the lookup in matchesChannel; each list gives the spellings
        // accepted in a title or URL for that key.
        Pair[] pairs = new Pair[9];
        List list = CollectionsKt.listOf(new String[]{"vtv1", "vtv 1", "vtv1hd", "vtv1 hd"});
        pairs[0] = new Pair("VTV1", list);
        List list2 = CollectionsKt.listOf(new String[]{"vtv2", "vtv 2", "vtv2hd", "vtv2 hd"});
        pairs[1] = new Pair("VTV2", list2);
        List list3 = CollectionsKt.listOf(new String[]{"vtv3", "vtv 3", "vtv3hd", "vtv3 hd"});
        pairs[2] = new Pair("VTV3", list3);
        List list4 = CollectionsKt.listOf(new String[]{"vtv4", "vtv 4", "vtv4hd", "vtv4 hd"});
        pairs[3] = new Pair("VTV4", list4);
        List list5 = CollectionsKt.listOf(new String[]{"vtv5", "vtv 5", "vtv5hd", "vtv5 hd"});
        pairs[4] = new Pair("VTV5", list5);
        // VTV6 also accepts the "can tho" spellings, with no HD variant with a space.
        List list6 = CollectionsKt.listOf(new String[]{"vtv6", "vtv 6", "vtv6hd", "vtv can tho", "vtvcantho"});
        pairs[5] = new Pair("VTV6", list6);
        List list7 = CollectionsKt.listOf(new String[]{"vtv7", "vtv 7", "vtv7hd", "vtv7 hd"});
        pairs[6] = new Pair("VTV7", list7);
        List list8 = CollectionsKt.listOf(new String[]{"vtv8", "vtv 8", "vtv8hd", "vtv8 hd"});
        pairs[7] = new Pair("VTV8", list8);
        List list9 = CollectionsKt.listOf(new String[]{"vtv9", "vtv 9", "vtv9hd", "vtv9 hd"});
        pairs[8] = new Pair("VTV9", list9);
        channelAliases = MapsKt.mapOf(pairs);
    }

    /**
     * Removes the combining marks that NFD normalization separates from their base letters.
     */
    public static final Pattern diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Matches any single character outside lowercase a-z and 0-9; inputs must be lowercased first
     * or uppercase letters are removed too.
     */
    public static final Regex nonAlnumPattern = new Regex("[^a-z0-9]");

    /** "c1" as a word of its own, not inside a channel name such as "vtc1". */
    public static final Pattern c1WordPattern = Pattern.compile("\\bc1\\b");

    /**
     * Matches a free-text keyword against a title or URL, using its expanded aliases,
     * the teams of a "a vs b" alias, and finally all word tokens of an alias.
     */
    public static boolean matchesKeyword(String keyword, String rawTitle, String rawUrl) {
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        Intrinsics.checkNotNullParameter(rawTitle, "rawTitle");
        Intrinsics.checkNotNullParameter(rawUrl, "rawUrl");

        String kwLower = stripAccents(keyword).toLowerCase(Locale.ROOT);

        // A keyword that is blank after accent stripping and trimming never matches anything.
        if (!StringsKt.isBlank(StringsKt.trim(kwLower).toString())) {

            String lowerTitle = stripAccents(rawTitle).toLowerCase(Locale.ROOT);
            String lowerUrl = stripAccents(rawUrl).toLowerCase(Locale.ROOT);

            Pattern pattern4 = Pattern.compile("[^a-z0-9]");
            Intrinsics.checkNotNullExpressionValue(pattern4, "compile(...)");

            // Title and URL are compared in two forms: fully collapsed to a-z0-9 for alias and
            // team checks, and only lowercased for the token check.
            String normalizedTitle = pattern4.matcher(lowerTitle).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(normalizedTitle, "replaceAll(...)");

            Pattern pattern5 = Pattern.compile("[^a-z0-9]");

            Intrinsics.checkNotNullExpressionValue(pattern5, "compile(...)");
            String normalizedUrl = pattern5.matcher(lowerUrl).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(normalizedUrl, "replaceAll(...)");

            // expandAliases lowercases and strips the keyword again, so the raw keyword is passed;
            // the first alias to pass any of the three checks returns true.
            for (String alias : (List<String>) expandAliases(keyword)) {
                String aliasLower = stripAccents(alias).toLowerCase(Locale.ROOT);
                String aliasNorm = StringsKt.trim(aliasLower).toString();

                Pattern pattern6 = Pattern.compile("[^a-z0-9]");
                Intrinsics.checkNotNullExpressionValue(pattern6, "compile(...)");
                String normalizedAlias = pattern6.matcher(aliasNorm).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(normalizedAlias, "replaceAll(...)");

                // An alias made only of symbols collapses to an empty string and is skipped here,
                // because an empty string is contained in every title. One of three letters or
                // fewer, such as "liv", is looked for in the title alone: inside a collapsed URL it
                // matches parts of words such as "live".
                boolean shortAlias = normalizedAlias.length() <= 3;
                if (normalizedAlias.length() > 0 && (StringsKt.contains(normalizedTitle, normalizedAlias, false)
                        || !shortAlias && StringsKt.contains(normalizedUrl, normalizedAlias, false))) {
                    return true;
                }

                // Team splitting runs only when the alias holds a spaced separator such as " vs ",
                // " v " or " - ", so a hyphen inside a word never splits it.
                if (!StringsKt.contains(aliasNorm, " vs ", false)
                        && !StringsKt.contains(aliasNorm, " - ", false)
                        && !StringsKt.contains(aliasNorm, " v ", false)) {
                } else {
                    Pattern pattern7 = Pattern.compile("\\s+(vs|v|-)\\s+");

                    Intrinsics.checkNotNullExpressionValue(pattern7, "compile(...)");
                    CharSequence input2 = aliasNorm;
                    StringsKt.requireNonNegativeLimit(0);


                    Matcher m7 = pattern7.matcher(input2);
                    Iterable iterable7;
                    if (!m7.find()) {
                        iterable7 = CollectionsKt.listOf(input2.toString());
                    } else {
                        ArrayList arrayList7 = new ArrayList(10);
                        int i7 = 0;
                        do {
                            arrayList7.add(input2.subSequence(i7, m7.start()).toString());
                            i7 = m7.end();
                        } while (m7.find());

                        arrayList7.add(input2.subSequence(i7, input2.length()).toString());
                        iterable7 = arrayList7;
                    }

                    ArrayList trimmedTeams = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable7, 10));
                    for (Object t : iterable7) {
                        trimmedTeams.add(StringsKt.trim((String) t).toString());
                    }

                    ArrayList filterTeams = new ArrayList();
                    for (Object t : trimmedTeams) {
                        Object t2 = t;
                        // Teams shorter than two characters are dropped so a single letter cannot
                        // match almost any title.
                        if (((String) t).length() >= 2) {
                            filterTeams.add(t2);
                        }
                    }

                    if (!filterTeams.isEmpty()) {
                        for (Object team : filterTeams) {
                            Pattern pattern8 = Pattern.compile("[^a-z0-9]");

                            Intrinsics.checkNotNullExpressionValue(pattern8, "compile(...)");
                            String teamNorm = pattern8.matcher((String) team).replaceAll("");
                            Intrinsics.checkNotNullExpressionValue(teamNorm, "replaceAll(...)");

                            // A single team found in either the title or the URL is enough; both
                            // teams are not required.
                            if (teamNorm.length() > 0 && (StringsKt.contains(normalizedTitle, teamNorm, false)
                                    || StringsKt.contains(normalizedUrl, teamNorm, false))) {
                                return true;
                            }
                        }
                    }
                }

                // Last resort: every word token of the alias must appear in the title or in the URL
                Pattern pattern = Pattern.compile("[^a-z0-9]+");

                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                CharSequence input = aliasNorm;
                StringsKt.requireNonNegativeLimit(0);

                Matcher m = pattern.matcher(input);
                Iterable iterable;
                if (!m.find()) {
                    iterable = CollectionsKt.listOf(input.toString());
                } else {
                    ArrayList arrayList = new ArrayList(10);
                    int i = 0;
                    do {
                        arrayList.add(input.subSequence(i, m.start()).toString());
                        i = m.end();
                    } while (m.find());

                    arrayList.add(input.subSequence(i, input.length()).toString());
                    iterable = arrayList;
                }

                ArrayList tokens = new ArrayList();
                for (Object token : iterable) {
                    // Single-character tokens are ignored; if no token is left, this check is
                    // skipped for the alias.
                    if (((String) token).length() >= 2) {
                        tokens.add(token);
                    }
                }

                if (!tokens.isEmpty()) {
                    boolean allInTitle;

                    label169:
                    {
                        // Tokens are searched in the spaced lowercase title, not the collapsed
                        // one, so a token may still fall inside a longer word.
                        if (!tokens.isEmpty()) {
                            Iterator iterator = tokens.iterator();

                            do {
                                if (!iterator.hasNext()) {
                                    allInTitle = true;
                                    break label169;
                                }
                            } while (StringsKt.contains(lowerTitle, (String) iterator.next(), false));
                        }
                        allInTitle = false;
                    }

                    boolean allInUrl;

                    label179:
                    {
                        if (!tokens.isEmpty()) {
                            Iterator iterator2 = tokens.iterator();
                            do {
                                if (!iterator2.hasNext()) {
                                    allInUrl = true;
                                    break label179;
                                }
                            } while (StringsKt.contains(lowerUrl, (String) iterator2.next(), false));
                        }

                        allInUrl = false;
                    }

                    // All tokens must come from the same source; some in the title and the rest in
                    // the URL do not count.
                    if (allInTitle || allInUrl && !shortAlias) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    

    /**
     * Known channels are matched only against their fixed alias list; any other name goes through
     * keyword matching.
     */
    public static boolean matchesChannel(String targetChannel, String rawTitle, String rawUrl) {

        Intrinsics.checkNotNullParameter(targetChannel, "targetChannel");
        Intrinsics.checkNotNullParameter(rawTitle, "rawTitle");
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        // Alias map keys are uppercase, so the lookup ignores the case of the target.
        String upperCase = targetChannel.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");

        List list = (List) ((Map) channelAliases).get(upperCase);

        if (list == null) {
            return matchesKeyword(targetChannel, rawTitle, rawUrl);
        } else {
            // The title and URL get the same normalization as each listed alias, so "VTV 1 HD" and
            // "vtv1hd" compare equal.
            String lowerCase = stripAccents(rawTitle).toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");

            String replace = nonAlnumPattern.replace(lowerCase, "");
            String lowerCase2 = stripAccents(rawUrl).toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");

            String replace2 = nonAlnumPattern.replace(lowerCase2, "");
            boolean titleMatch;
            titleSearch:
            {
                // One alias found in the title, or one in the URL, is a match.
                if (!list.isEmpty()) {
                    Iterator iterator = list.iterator();

                    do {
                        if (!iterator.hasNext()) {
                            titleMatch = false;
                            break titleSearch;
                        }
                    } while (!StringsKt.contains(replace, nonAlnumPattern.replace(stripAccents((String) iterator.next()).toLowerCase(Locale.ROOT), ""), false));

                    titleMatch = true;
                } else {
                    titleMatch = false;
                }
            }

            boolean urlMatch;
            urlSearch:
            {
                if (!list.isEmpty()) {
                    Iterator iterator2 = list.iterator();

                    do {
                        if (!iterator2.hasNext()) {
                            urlMatch = false;
                            break urlSearch;
                        }
                    } while (!StringsKt.contains(replace2, nonAlnumPattern.replace(stripAccents((String) iterator2.next()).toLowerCase(Locale.ROOT), ""), false));

                    urlMatch = true;
                } else {
                    urlMatch = false;
                }
            }

            return titleMatch || urlMatch;
        }
    }


    /**
     * NFD splits accented letters into base letter plus combining marks, which are then removed; đ
     * and Đ do not decompose this way, so they are mapped to d and D by hand.
     */
    public static String stripAccents(String input) {
        String NFD = Normalizer.normalize(input, Normalizer.Form.NFD);

        String withoutAccents = diacriticsPattern.matcher(NFD).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutAccents, "replaceAll(...)");

        String d1Lower = withoutAccents.replace('đ', 'd');
        Intrinsics.checkNotNullExpressionValue(d1Lower, "replace(...)");

        String d1Upper = d1Lower.replace('Đ', 'D');
        Intrinsics.checkNotNullExpressionValue(d1Upper, "replace(...)");

        return d1Upper;
    }


    /**
     * Expands a query into at most ten search aliases: the query itself, its
     * comma/semicolon/pipe separated parts and known channel or team variants.
     */
    public static List<String> expandAliases(String rawQuery) {
        Intrinsics.checkNotNullParameter(rawQuery, "rawQuery");
        String lowerCase = stripAccents(rawQuery).toLowerCase(Locale.ROOT);
        String trimmed = StringsKt.trim(lowerCase).toString();
        // A blank query yields an empty list, so matchesKeyword then finds nothing and returns
        // false.
        if (StringsKt.isBlank(trimmed)) {
            return CollectionsKt.emptyList();
        }
        // A linked set drops duplicate aliases and keeps the order they were added in.
        AbstractCollection linkedHashSet = new LinkedHashSet();
        linkedHashSet.add(trimmed);

        // Runs of separators count as one split point; blank parts left by leading or trailing
        // separators are dropped below.
        Pattern pattern = Pattern.compile("[,;|]+");

        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        CharSequence charSequence = trimmed;
        StringsKt.requireNonNegativeLimit(0);

        Matcher matcher = pattern.matcher(charSequence);
        Iterable split;
        if (!matcher.find()) {
            split = CollectionsKt.listOf(charSequence.toString());
        } else {
            ArrayList arrayList = new ArrayList(10);
            int i = 0;
            do {
                arrayList.add(charSequence.subSequence(i, matcher.start()).toString());
                i = matcher.end();
            } while (matcher.find());
            arrayList.add(charSequence.subSequence(i, charSequence.length()).toString());
            split = arrayList;
        }

        List finalAliases = new ArrayList(CollectionsKt.collectionSizeOrDefault(split, 10));
        for (Object obj : split) {
            finalAliases.add(StringsKt.trim((String) obj).toString());
        }
        ArrayList iterable2 = new ArrayList();
        for (Object obj : finalAliases) {
            if (!StringsKt.isBlank((String) obj)) {
                iterable2.add(obj);
            }
        }
        Iterator iterator3 = iterable2.iterator();
        while (iterator3.hasNext()) {
            String alias = (String) iterator3.next();
            linkedHashSet.add(alias);
            AbstractCollection expansions = new LinkedHashSet();

            // Strips spaces too, so "sctv 5" becomes "sctv5"; this is only used as the fallback
            // input for the digit patterns below.
            String normalizedAlias = alias.replaceAll("[^a-z0-9]", "");
            if (StringsKt.contains(alias, "sctv", false)) {
                expansions.add("sctv");

                Matcher matcher3 = Pattern.compile("sctv\\s*(\\d+)").matcher(alias);
                Intrinsics.checkNotNullExpressionValue(matcher3, "matcher(...)");
                // The spaced form is tried first on the alias; the collapsed form is tried only
                // when the alias gives no match.
                RegexMatch match = matcher3.find(0) ? new RegexMatch(matcher3, alias) : null;
                if (match == null) {
                    Matcher matcher4 = Pattern.compile("sctv(\\d+)").matcher(normalizedAlias);
                    match = matcher4.find(0) ? new RegexMatch(matcher4, normalizedAlias) : null;
                }
                if (match != null) {
                    String group = match.groupValues().get(1);
                    expansions.add("sctv " + group);
                    expansions.add("sctv" + group);
                    expansions.add("sctv" + group + " hd");
                    expansions.add("sctv " + group + " hd");
                    expansions.add("sctv" + group + " fhd");
                } else {
                    // With no channel number in the alias, a fixed set of common variants plus
                    // numbers 1 to 9 is offered instead.
                    expansions.add("sctv 14");
                    expansions.add("sctv14");
                    expansions.add("sctv the thao");
                    expansions.add("sctv phim");
                    for (int number = 1; number < 10; number++) {
                        expansions.add("sctv " + number);
                        expansions.add("sctv" + number);
                    }
                }
            }
            // The substring "epl" also matches inside longer words, so such aliases pull in the
            // whole K+ and league group.
            if (StringsKt.contains(alias, "k+", false)
                    || StringsKt.contains(alias, "kplus", false)
                    || StringsKt.contains(alias, "ngoai hang anh", false)
                    || StringsKt.contains(alias, "premier league", false)
                    || StringsKt.contains(alias, "epl", false)) {

                expansions.add("k+ sport 1");
                expansions.add("k+ sport 2");
                expansions.add("k+ action");
                expansions.add("k+ cine");
                expansions.add("k+ life");
                expansions.add("k+ kids");
                expansions.add("premier league");
                expansions.add("ngoai hang anh");
                expansions.add("epl");
            }
            if (c1WordPattern.matcher(alias).find()
                    || StringsKt.contains(alias, "champions league", false)
                    || StringsKt.contains(alias, "uefa", false)) {

                expansions.add("champions league");
                expansions.add("c1");
                expansions.add("uefa");
            }
            if (StringsKt.contains(alias, "htv", false)) {
                expansions.add("htv");

                Matcher m13 = Pattern.compile("htv\\s*(\\d+)").matcher(alias);
                Intrinsics.checkNotNullExpressionValue(m13, "matcher(...)");
                RegexMatch matcher5 = m13.find(0) ? new RegexMatch(m13, alias) : null;
                if (matcher5 == null) {
                    Matcher m14 = Pattern.compile("htv(\\d+)").matcher(normalizedAlias);
                    matcher5 = m14.find(0) ? new RegexMatch(m14, normalizedAlias) : null;
                }
                if (matcher5 != null) {
                    String value = matcher5.groupValues().get(1);
                    expansions.add("htv " + value);
                    expansions.add("htv" + value);
                    expansions.add("htv" + value + " hd");
                } else {
                    expansions.add("htv 7");
                    expansions.add("htv 9");
                    expansions.add("htv the thao");
                }
            }
            if (StringsKt.contains(alias, "vtvcab", false)
                    || StringsKt.contains(alias, "on sports", false)
                    || StringsKt.contains(alias, "bong da tv", false)
                    || StringsKt.contains(alias, "the thao tv", false)
                    || StringsKt.contains(alias, "on football", false)
                    || StringsKt.contains(alias, "on cine", false)) {

                expansions.add("on sports");
                expansions.add("on sports+");
                expansions.add("on football");
                expansions.add("on cine");
                expansions.add("vtvcab");
                expansions.add("the thao tv");
                expansions.add("bong da tv");
            }
            if (StringsKt.contains(alias, "vtc", false)) {
                expansions.add("vtc");

                Matcher m18 = Pattern.compile("vtc\\s*(\\d+)").matcher(alias);
                Intrinsics.checkNotNullExpressionValue(m18, "matcher(...)");
                RegexMatch matcher6 = m18.find(0) ? new RegexMatch(m18, alias) : null;
                if (matcher6 == null) {
                    Matcher m19 = Pattern.compile("vtc(\\d+)").matcher(normalizedAlias);
                    matcher6 = m19.find(0) ? new RegexMatch(m19, normalizedAlias) : null;
                }
                if (matcher6 != null) {
                    String value2 = matcher6.groupValues().get(1);

                    expansions.add("vtc " + value2);
                    expansions.add("vtc" + value2);
                    expansions.add("vtc" + value2 + " hd");
                } else {
                    expansions.add("vtc 1");
                    expansions.add("vtc 3");
                    expansions.add("vtc 9");
                }
            }
            if (StringsKt.contains(alias, "thvl", false)) {
                expansions.add("thvl");

                Matcher matcher7 = Pattern.compile("thvl\\s*(\\d+)").matcher(alias);
                Intrinsics.checkNotNullExpressionValue(matcher7, "matcher(...)");
                RegexMatch matcher8 = matcher7.find(0) ? new RegexMatch(matcher7, alias) : null;
                if (matcher8 == null) {
                    Matcher m23 = Pattern.compile("thvl(\\d+)").matcher(normalizedAlias);
                    matcher8 = m23.find(0) ? new RegexMatch(m23, normalizedAlias) : null;
                }
                if (matcher8 != null) {
                    String value3 = matcher8.groupValues().get(1);
                    expansions.add("thvl " + value3);
                    expansions.add("thvl" + value3);
                    expansions.add("thvl" + value3 + " hd");
                } else {
                    expansions.add("thvl 1");
                    expansions.add("thvl 2");
                    expansions.add("thvl 3");
                }
            }
            if (StringsKt.contains(alias, "hbo", false)
                    || StringsKt.contains(alias, "cinemax", false)
                    || StringsKt.contains(alias, "warner", false)
                    || StringsKt.contains(alias, "axn", false)
                    || StringsKt.contains(alias, "cartoon", false)
                    || StringsKt.contains(alias, "discovery", false)) {

                expansions.add("hbo");
                expansions.add("hbo hd");
                expansions.add("hbo signature");
                expansions.add("hbo hits");
                expansions.add("cinemax");
                expansions.add("warner tv");
                expansions.add("axn");
                expansions.add("cartoon network");
                expansions.add("discovery");
            }
            if (StringsKt.contains(alias, "man utd", false)
                    || StringsKt.contains(alias, "manchester united", false)
                    || alias.equals("mu")) {

                expansions.add("manchester united");
                expansions.add("man utd");
            }
            // Any alias containing "real" (also inside longer words) adds both variants.
            if (StringsKt.contains(alias, "real", false) || StringsKt.contains(alias, "real madrid", false)) {
                expansions.add("real madrid");
                expansions.add("real");
            }
            if (StringsKt.contains(alias, "barca", false) || StringsKt.contains(alias, "barcelona", false)) {
                expansions.add("barcelona");
                expansions.add("barca");
            }
            if (StringsKt.contains(alias, "arsenal", false)) {
                expansions.add("arsenal");
                expansions.add("ars");
            }
            if (StringsKt.contains(alias, "chelsea", false)) {
                expansions.add("chelsea");
                expansions.add("che");
            }
            if (StringsKt.contains(alias, "liverpool", false)) {
                expansions.add("liverpool");
                expansions.add("liv");
            }
            if (StringsKt.contains(alias, "man city", false) || StringsKt.contains(alias, "manchester city", false)) {
                expansions.add("manchester city");
                expansions.add("man city");
            }
            // Each part contributes a share of the expansions, at least four
            Iterator expansionIterator = CollectionsKt.take(expansions, Math.max(4, 10 / iterable2.size())).iterator();
            while (expansionIterator.hasNext()) {
                linkedHashSet.add((String) expansionIterator.next());
            }
        }
        // The ten-alias cap applies to the whole set in insertion order, so the query itself comes
        // first, then each part followed by its expansions; expansions of later parts are the
        // first to be cut.
        return CollectionsKt.toList(CollectionsKt.take(linkedHashSet, 10));
    }
    
}
