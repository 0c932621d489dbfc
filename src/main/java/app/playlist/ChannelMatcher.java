/*
 * Decides whether a title and URL pair matches a requested channel name or free-text keyword,
 * after folding both sides to unaccented lower case and often to bare letters and digits.
 * matchesChannel looks the target up in the fixed alias table and hands unknown names to
 * matchesKeyword. matchesKeyword asks expandAliases for up to ten search strings and tries each
 * one with three progressively looser tests. stripAccents is the folding step all of them share.
 * The shared state is static, built once at class load, and is not changed afterwards by this
 * class.
 */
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

    /**
     * Single shared instance; every method here is static, so callers never need it.
     */
    public static final ChannelMatcher instance = new ChannelMatcher();

    /**
     * Known channel aliases.
     */
    public static final Map<String, List<String>> channelAliases;

    static {
        // Each upper-case key maps to its lower-case aliases, written with and without a space
        // before the number and with an hd suffix. matchesChannel uppercases its argument before
        // the lookup, so keys must stay upper-case.
        Pair[] pairs = new Pair[9];
        List vtv1Aliases = CollectionsKt.listOf(new String[]{"vtv1", "vtv 1", "vtv1hd", "vtv1 hd"});
        pairs[0] = new Pair("VTV1", vtv1Aliases);
        List vtv2Aliases = CollectionsKt.listOf(new String[]{"vtv2", "vtv 2", "vtv2hd", "vtv2 hd"});
        pairs[1] = new Pair("VTV2", vtv2Aliases);
        List vtv3Aliases = CollectionsKt.listOf(new String[]{"vtv3", "vtv 3", "vtv3hd", "vtv3 hd"});
        pairs[2] = new Pair("VTV3", vtv3Aliases);
        List vtv4Aliases = CollectionsKt.listOf(new String[]{"vtv4", "vtv 4", "vtv4hd", "vtv4 hd"});
        pairs[3] = new Pair("VTV4", vtv4Aliases);
        List vtv5Aliases = CollectionsKt.listOf(new String[]{"vtv5", "vtv 5", "vtv5hd", "vtv5 hd"});
        pairs[4] = new Pair("VTV5", vtv5Aliases);
        // This entry swaps the spaced hd form for two spellings of a named variant, one spaced and
        // one joined.
        List vtv6Aliases = CollectionsKt.listOf(new String[]{"vtv6", "vtv 6", "vtv6hd", "vtv can tho", "vtvcantho"});
        pairs[5] = new Pair("VTV6", vtv6Aliases);
        List vtv7Aliases = CollectionsKt.listOf(new String[]{"vtv7", "vtv 7", "vtv7hd", "vtv7 hd"});
        pairs[6] = new Pair("VTV7", vtv7Aliases);
        List vtv8Aliases = CollectionsKt.listOf(new String[]{"vtv8", "vtv 8", "vtv8hd", "vtv8 hd"});
        pairs[7] = new Pair("VTV8", vtv8Aliases);
        List vtv9Aliases = CollectionsKt.listOf(new String[]{"vtv9", "vtv 9", "vtv9hd", "vtv9 hd"});
        pairs[8] = new Pair("VTV9", vtv9Aliases);
        // Nine entries, one per pair. A spaced alias and its joined form collapse to the same
        // string once symbols are stripped, so both are kept only for readability of the table.
        channelAliases = MapsKt.mapOf(pairs);
    }

    /**
     * After NFD decomposition, accents are separate combining marks; this matches runs of them so
     * they can be deleted in one replace.
     */
    public static final Pattern diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Kotlin Regex form of the symbol filter, used by matchesChannel. It runs after lowercasing,
     * because upper-case letters would otherwise be stripped as well.
     */
    public static final Regex nonAlnumPattern = new Regex("[^a-z0-9]");

    /** "c1" as a word of its own, not inside a channel name such as "vtc1". */
    public static final Pattern c1WordPattern = Pattern.compile("\\bc1\\b");

    /**
     * Matches a free-text keyword against a title or URL, using its expanded aliases,
     * the teams of a "a vs b" alias, and finally all word tokens of an alias.
     */
    public static boolean matchesKeyword(String keyword, String rawTitle, String rawUrl) {
        // These checks throw at once for a null argument, before any folding is done.
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        Intrinsics.checkNotNullParameter(rawTitle, "rawTitle");
        Intrinsics.checkNotNullParameter(rawUrl, "rawUrl");

        // The keyword is folded here only for the blank test; expandAliases receives the raw
        // keyword and folds it again itself.
        String kwLower = stripAccents(keyword).toLowerCase(Locale.ROOT);

        // A blank keyword returns false instead of reaching the substring tests, where an empty
        // string would be found in every title.
        if (!StringsKt.isBlank(StringsKt.trim(kwLower).toString())) {

            // Two views of each input are kept: lowerTitle and lowerUrl keep spaces and
            // punctuation for the token test, while normalizedTitle and normalizedUrl drop every
            // non-alphanumeric character, so "A-b 1" and "ab1" compare equal.
            String lowerTitle = stripAccents(rawTitle).toLowerCase(Locale.ROOT);
            String lowerUrl = stripAccents(rawUrl).toLowerCase(Locale.ROOT);

            Pattern titleSymbols = Pattern.compile("[^a-z0-9]");
            Intrinsics.checkNotNullExpressionValue(titleSymbols, "compile(...)");

            String normalizedTitle = titleSymbols.matcher(lowerTitle).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(normalizedTitle, "replaceAll(...)");

            Pattern urlSymbols = Pattern.compile("[^a-z0-9]");

            Intrinsics.checkNotNullExpressionValue(urlSymbols, "compile(...)");
            String normalizedUrl = urlSymbols.matcher(lowerUrl).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(normalizedUrl, "replaceAll(...)");

            // Aliases are tried in expandAliases order, and the first alias that passes any test
            // returns true; later aliases are not looked at.
            for (String alias : expandAliases(keyword)) {
                // Each alias is folded the same way as the inputs, so an accented alias such as
                // "Đà" compares as "da".
                String aliasLower = stripAccents(alias).toLowerCase(Locale.ROOT);
                String aliasNorm = StringsKt.trim(aliasLower).toString();

                Pattern aliasSymbols = Pattern.compile("[^a-z0-9]");
                Intrinsics.checkNotNullExpressionValue(aliasSymbols, "compile(...)");
                String normalizedAlias = aliasSymbols.matcher(aliasNorm).replaceAll("");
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

                // Only an alias holding a spaced separator, " vs ", " v " or " - ", gets the team
                // test; any other alias goes straight to the token test.
                if (!StringsKt.contains(aliasNorm, " vs ", false)
                        && !StringsKt.contains(aliasNorm, " - ", false)
                        && !StringsKt.contains(aliasNorm, " v ", false)) {
                } else {
                    // The split accepts any run of whitespace around the separator, so "abc  vs
                    // xyz" gives ["abc", "xyz"], although the check above looks for single spaces.
                    Pattern teamSeparator = Pattern.compile("\\s+(vs|v|-)\\s+");

                    Intrinsics.checkNotNullExpressionValue(teamSeparator, "compile(...)");


                    // Hand-made split: each find closes the part before the separator, and the
                    // tail after the last separator is added after the loop. With no separator
                    // found, the whole alias is the single part.
                    Matcher teamMatcher = teamSeparator.matcher(aliasNorm);
                    Iterable teamParts;
                    if (!teamMatcher.find()) {
                        teamParts = CollectionsKt.listOf(aliasNorm.toString());
                    } else {
                        ArrayList parts = new ArrayList(10);
                        int partStart = 0;
                        do {
                            parts.add(aliasNorm.subSequence(partStart, teamMatcher.start()).toString());
                            partStart = teamMatcher.end();
                        } while (teamMatcher.find());

                        parts.add(aliasNorm.subSequence(partStart, aliasNorm.length()).toString());
                        teamParts = parts;
                    }

                    ArrayList trimmedTeams = new ArrayList(CollectionsKt.collectionSizeOrDefault(teamParts, 10));
                    for (Object t : teamParts) {
                        trimmedTeams.add(StringsKt.trim((String) t).toString());
                    }

                    // Teams shorter than two characters are dropped, so a stray letter or an empty
                    // piece left by the split cannot be found in nearly every title.
                    ArrayList filterTeams = new ArrayList();
                    for (Object t : trimmedTeams) {
                        if (((String) t).length() >= 2) {
                            filterTeams.add(t);
                        }
                    }

                    if (!filterTeams.isEmpty()) {
                        for (Object team : filterTeams) {
                            Pattern teamSymbols = Pattern.compile("[^a-z0-9]");

                            Intrinsics.checkNotNullExpressionValue(teamSymbols, "compile(...)");
                            String teamNorm = teamSymbols.matcher((String) team).replaceAll("");
                            Intrinsics.checkNotNullExpressionValue(teamNorm, "replaceAll(...)");

                            // One team found in the collapsed title or URL is enough. Unlike the
                            // direct test, a team of three letters or fewer is still searched in
                            // the URL.
                            if (teamNorm.length() > 0 && (StringsKt.contains(normalizedTitle, teamNorm, false)
                                    || StringsKt.contains(normalizedUrl, teamNorm, false))) {
                                return true;
                            }
                        }
                    }
                }

                // Last resort: every word token of the alias must appear in the title or in the URL
                Pattern tokenSeparator = Pattern.compile("[^a-z0-9]+");

                Intrinsics.checkNotNullExpressionValue(tokenSeparator, "compile(...)");

                // Splits on runs of symbols or spaces: "abc-xy z" gives ["abc", "xy", "z"].
                Matcher tokenMatcher = tokenSeparator.matcher(aliasNorm);
                Iterable tokenParts;
                if (!tokenMatcher.find()) {
                    tokenParts = CollectionsKt.listOf(aliasNorm.toString());
                } else {
                    ArrayList parts = new ArrayList(10);
                    int partStart = 0;
                    do {
                        parts.add(aliasNorm.subSequence(partStart, tokenMatcher.start()).toString());
                        partStart = tokenMatcher.end();
                    } while (tokenMatcher.find());

                    parts.add(aliasNorm.subSequence(partStart, aliasNorm.length()).toString());
                    tokenParts = parts;
                }

                // Tokens under two characters are discarded, including the empty first token that
                // a leading symbol leaves, as in "-ab", and the "z" of the example above.
                ArrayList tokens = new ArrayList();
                for (Object token : tokenParts) {
                    if (((String) token).length() >= 2) {
                        tokens.add(token);
                    }
                }

                // If every token was too short, this alias has no token test and the loop moves on
                // to the next alias.
                if (!tokens.isEmpty()) {
                    boolean allInTitle;

                    // allInTitle ends true only when the iterator runs out without a miss; the
                    // first token absent from the title leaves the do-while and falls through to
                    // the false assignment. Tokens are searched in lowerTitle, so they may appear
                    // anywhere, in any order, even inside longer words.
                    titleSearch:
                    {
                        if (!tokens.isEmpty()) {
                            Iterator titleIterator = tokens.iterator();

                            do {
                                if (!titleIterator.hasNext()) {
                                    allInTitle = true;
                                    break titleSearch;
                                }
                            } while (StringsKt.contains(lowerTitle, (String) titleIterator.next(), false));
                        }
                        allInTitle = false;
                    }

                    boolean allInUrl;

                    // The same all-tokens scan against the folded URL. It is kept separate, so
                    // tokens split between the title and the URL do not count as a match.
                    urlSearch:
                    {
                        if (!tokens.isEmpty()) {
                            Iterator urlIterator = tokens.iterator();
                            do {
                                if (!urlIterator.hasNext()) {
                                    allInUrl = true;
                                    break urlSearch;
                                }
                            } while (StringsKt.contains(lowerUrl, (String) urlIterator.next(), false));
                        }

                        allInUrl = false;
                    }

                    // As in the direct test, an alias whose collapsed form has three characters or
                    // fewer can match only through the title.
                    if (allInTitle || allInUrl && !shortAlias) {
                        return true;
                    }
                }
            }
        }
        // Reached for a blank keyword, for an empty alias list, or when no alias passes any of the
        // three tests.
        return false;
    }
    

    /**
     * For a name in the table, only direct substring tests on collapsed strings are made; the
     * keyword expansion, team test and token test are not used.
     */
    public static boolean matchesChannel(String targetChannel, String rawTitle, String rawUrl) {

        Intrinsics.checkNotNullParameter(targetChannel, "targetChannel");
        Intrinsics.checkNotNullParameter(rawTitle, "rawTitle");
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        // Uppercasing with Locale.ROOT keeps the lookup independent of the default locale; "abc3"
        // would find a key "ABC3".
        String channelKey = targetChannel.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(channelKey, "toUpperCase(...)");

        List aliases = channelAliases.get(channelKey);

        // Names not in the table, including a spaced form of a key such as a name with a space
        // before its number, go to the general keyword matcher.
        if (aliases == null) {
            return matchesKeyword(targetChannel, rawTitle, rawUrl);
        } else {
            String lowerTitle = stripAccents(rawTitle).toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerTitle, "toLowerCase(...)");

            // Collapses after lowercasing, so "X.Y 1 HD" becomes "xy1hd".
            String normalizedTitle = nonAlnumPattern.replace(lowerTitle, "");
            String lowerUrl = stripAccents(rawUrl).toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerUrl, "toLowerCase(...)");

            String normalizedUrl = nonAlnumPattern.replace(lowerUrl, "");
            boolean titleMatch;
            // titleMatch becomes true as soon as one alias, folded and collapsed the same way, is
            // a substring of normalizedTitle; running out of aliases gives false. Each alias is
            // re-folded on every call.
            titleSearch:
            {
                if (!aliases.isEmpty()) {
                    Iterator titleIterator = aliases.iterator();

                    do {
                        if (!titleIterator.hasNext()) {
                            titleMatch = false;
                            break titleSearch;
                        }
                    } while (!StringsKt.contains(normalizedTitle, nonAlnumPattern.replace(stripAccents((String) titleIterator.next()).toLowerCase(Locale.ROOT), ""), false));

                    titleMatch = true;
                } else {
                    titleMatch = false;
                }
            }

            boolean urlMatch;
            // The same search over the URL; unlike matchesKeyword, there is no length limit on
            // aliases here.
            urlSearch:
            {
                if (!aliases.isEmpty()) {
                    Iterator urlIterator = aliases.iterator();

                    do {
                        if (!urlIterator.hasNext()) {
                            urlMatch = false;
                            break urlSearch;
                        }
                    } while (!StringsKt.contains(normalizedUrl, nonAlnumPattern.replace(stripAccents((String) urlIterator.next()).toLowerCase(Locale.ROOT), ""), false));

                    urlMatch = true;
                } else {
                    urlMatch = false;
                }
            }

            // A match in either the title or the URL alone is enough.
            return titleMatch || urlMatch;
        }
    }


    /**
     * Folds text to unaccented form while keeping its case. NFD splits accented letters into a
     * base letter plus combining marks, and the marks are removed. The stroked d, which NFD does
     * not decompose, is then mapped to d by hand, so "Đà Nẵng" becomes "Da Nang".
     */
    public static String stripAccents(String input) {
        String decomposed = Normalizer.normalize(input, Normalizer.Form.NFD);

        String withoutAccents = diacriticsPattern.matcher(decomposed).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutAccents, "replaceAll(...)");

        String lowerDMapped = withoutAccents.replace('đ', 'd');
        Intrinsics.checkNotNullExpressionValue(lowerDMapped, "replace(...)");

        String dMapped = lowerDMapped.replace('Đ', 'D');
        Intrinsics.checkNotNullExpressionValue(dMapped, "replace(...)");

        return dMapped;
    }


    /**
     * Expands a query into at most ten search aliases: the query itself, its
     * comma/semicolon/pipe separated parts and known channel or team variants.
     */
    public static List<String> expandAliases(String rawQuery) {
        Intrinsics.checkNotNullParameter(rawQuery, "rawQuery");
        // The query is folded and trimmed first, so every returned alias is unaccented lower-case
        // text. A blank query gives an empty list, which makes matchesKeyword return false.
        String lowered = stripAccents(rawQuery).toLowerCase(Locale.ROOT);
        String trimmed = StringsKt.trim(lowered).toString();
        if (StringsKt.isBlank(trimmed)) {
            return CollectionsKt.emptyList();
        }
        // An insertion-ordered set keeps one copy of each string that overlapping parts or rules
        // produce, and its order decides which ten strings survive the final cut. The whole query
        // always goes in first.
        AbstractCollection aliases = new LinkedHashSet();
        aliases.add(trimmed);

        // Splits on runs of commas, semicolons or pipes, so "a, b;;c" gives ["a", " b", "c"]
        // before trimming. A query without any of them becomes its own single part, so the loop
        // below runs once on the full query.
        Pattern separator = Pattern.compile("[,;|]+");

        Intrinsics.checkNotNullExpressionValue(separator, "compile(...)");

        Matcher matcher = separator.matcher(trimmed);
        Iterable parts;
        if (!matcher.find()) {
            parts = CollectionsKt.listOf(trimmed.toString());
        } else {
            ArrayList splitParts = new ArrayList(10);
            int partStart = 0;
            do {
                splitParts.add(trimmed.subSequence(partStart, matcher.start()).toString());
                partStart = matcher.end();
            } while (matcher.find());
            splitParts.add(trimmed.subSequence(partStart, trimmed.length()).toString());
            parts = splitParts;
        }

        List trimmedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (Object part : parts) {
            trimmedParts.add(StringsKt.trim((String) part).toString());
        }
        // Blank parts are dropped, such as the empty tail of "a," or the middle of "a, ,b".
        ArrayList nonBlankParts = new ArrayList();
        for (Object part : trimmedParts) {
            if (!StringsKt.isBlank((String) part)) {
                nonBlankParts.add(part);
            }
        }
        // Each part is added, then scanned for keywords. Every rule that fires adds to this part's
        // own expansion set, so several rules can contribute to one part.
        Iterator partIterator = nonBlankParts.iterator();
        while (partIterator.hasNext()) {
            String alias = (String) partIterator.next();
            aliases.add(alias);
            AbstractCollection expansions = new LinkedHashSet();

            // Symbol-free copy used by the number fallbacks below, so "xy-12" still yields "12".
            String normalizedAlias = alias.replaceAll("[^a-z0-9]", "");
            // Numbered family: the spaced pattern is tried on the part first, then the joined
            // pattern on the symbol-free copy, which also finds a number behind a dash or dot.
            // Group 1 of the match is the digit run, and it is reused in five spellings.
            if (StringsKt.contains(alias, "sctv", false)) {
                expansions.add("sctv");

                Matcher spacedMatcher = Pattern.compile("sctv\\s*(\\d+)").matcher(alias);
                Intrinsics.checkNotNullExpressionValue(spacedMatcher, "matcher(...)");
                RegexMatch numberMatch = spacedMatcher.find(0) ? new RegexMatch(spacedMatcher, alias) : null;
                if (numberMatch == null) {
                    Matcher joinedMatcher = Pattern.compile("sctv(\\d+)").matcher(normalizedAlias);
                    numberMatch = joinedMatcher.find(0) ? new RegexMatch(joinedMatcher, normalizedAlias) : null;
                }
                if (numberMatch != null) {
                    String group = numberMatch.groupValues().get(1);
                    expansions.add("sctv " + group);
                    expansions.add("sctv" + group);
                    expansions.add("sctv" + group + " hd");
                    expansions.add("sctv " + group + " hd");
                    expansions.add("sctv" + group + " fhd");
                } else {
                    // With no number, four fixed names come first, then the spaced and joined
                    // forms of 1 to 9. Together with the prefix itself that is 23 entries, and
                    // entries past the tenth in the set are never taken by the cap below.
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
            // Substring tests, so this rule also fires when one of these texts sits inside a
            // longer word. Any one of them adds the whole fixed group.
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
            // The short form uses the word-bounded pattern; the long forms use plain substring
            // tests.
            if (c1WordPattern.matcher(alias).find()
                    || StringsKt.contains(alias, "champions league", false)
                    || StringsKt.contains(alias, "uefa", false)) {

                expansions.add("champions league");
                expansions.add("c1");
                expansions.add("uefa");
            }
            // Same spaced-then-joined number lookup as the first family; without a number, two
            // numbered defaults and one named default are added.
            if (StringsKt.contains(alias, "htv", false)) {
                expansions.add("htv");

                Matcher spacedMatcher = Pattern.compile("htv\\s*(\\d+)").matcher(alias);
                Intrinsics.checkNotNullExpressionValue(spacedMatcher, "matcher(...)");
                RegexMatch numberMatch = spacedMatcher.find(0) ? new RegexMatch(spacedMatcher, alias) : null;
                if (numberMatch == null) {
                    Matcher joinedMatcher = Pattern.compile("htv(\\d+)").matcher(normalizedAlias);
                    numberMatch = joinedMatcher.find(0) ? new RegexMatch(joinedMatcher, normalizedAlias) : null;
                }
                if (numberMatch != null) {
                    String number = numberMatch.groupValues().get(1);
                    expansions.add("htv " + number);
                    expansions.add("htv" + number);
                    expansions.add("htv" + number + " hd");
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
            // Same scheme again, with its own three numbered defaults when no number is found.
            if (StringsKt.contains(alias, "vtc", false)) {
                expansions.add("vtc");

                Matcher spacedMatcher = Pattern.compile("vtc\\s*(\\d+)").matcher(alias);
                Intrinsics.checkNotNullExpressionValue(spacedMatcher, "matcher(...)");
                RegexMatch numberMatch = spacedMatcher.find(0) ? new RegexMatch(spacedMatcher, alias) : null;
                if (numberMatch == null) {
                    Matcher joinedMatcher = Pattern.compile("vtc(\\d+)").matcher(normalizedAlias);
                    numberMatch = joinedMatcher.find(0) ? new RegexMatch(joinedMatcher, normalizedAlias) : null;
                }
                if (numberMatch != null) {
                    String number = numberMatch.groupValues().get(1);

                    expansions.add("vtc " + number);
                    expansions.add("vtc" + number);
                    expansions.add("vtc" + number + " hd");
                } else {
                    expansions.add("vtc 1");
                    expansions.add("vtc 3");
                    expansions.add("vtc 9");
                }
            }
            // Same scheme; each family keeps its own defaults for a part that names it without a
            // number.
            if (StringsKt.contains(alias, "thvl", false)) {
                expansions.add("thvl");

                Matcher spacedMatcher = Pattern.compile("thvl\\s*(\\d+)").matcher(alias);
                Intrinsics.checkNotNullExpressionValue(spacedMatcher, "matcher(...)");
                RegexMatch numberMatch = spacedMatcher.find(0) ? new RegexMatch(spacedMatcher, alias) : null;
                if (numberMatch == null) {
                    Matcher joinedMatcher = Pattern.compile("thvl(\\d+)").matcher(normalizedAlias);
                    numberMatch = joinedMatcher.find(0) ? new RegexMatch(joinedMatcher, normalizedAlias) : null;
                }
                if (numberMatch != null) {
                    String number = numberMatch.groupValues().get(1);
                    expansions.add("thvl " + number);
                    expansions.add("thvl" + number);
                    expansions.add("thvl" + number + " hd");
                } else {
                    expansions.add("thvl 1");
                    expansions.add("thvl 2");
                    expansions.add("thvl 3");
                }
            }
            // Any one of these names adds the whole group, the names themselves included.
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
            // The two-letter form counts only when it is the entire part, because a substring test
            // would fire inside many words; the longer spellings use contains.
            if (StringsKt.contains(alias, "man utd", false)
                    || StringsKt.contains(alias, "manchester united", false)
                    || alias.equals("mu")) {

                expansions.add("manchester united");
                expansions.add("man utd");
            }
            // Team rules add a full name and a short form. A short form of three letters or fewer
            // is later matched against titles only, not URLs, by matchesKeyword.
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
            Iterator expansionIterator = CollectionsKt.take(expansions, Math.max(4, 10 / nonBlankParts.size())).iterator();
            // The cap is max(4, 10 / parts): 10 for one part, 5 for two, and 4 for three, since 10
            // / 3 = 3 is raised to 4.
            while (expansionIterator.hasNext()) {
                aliases.add((String) expansionIterator.next());
            }
        }
        // The final cut keeps ten entries in insertion order: the query, then each part followed
        // by its expansions. For "a,b,c" where each part brings four new expansions, the list
        // fills inside the second part's expansions, and "c" is dropped entirely.
        return CollectionsKt.toList(CollectionsKt.take(aliases, 10));
    }
    
}
