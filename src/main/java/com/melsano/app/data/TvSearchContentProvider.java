/*
 * Serves TV channel search suggestions through the platform's search-suggestion content provider
 * contract. The query text is taken from the selection arguments or the URI's last path segment.
 * It is normalized to unaccented lowercase ASCII, stripped of leading command words, and matched
 * against channels whose group id is 0 by trying a series of text, digit, number-word and alias
 * rules in turn. Channels are loaded through ChannelProvider on every query before its static
 * lists are read. addChannelRow turns each chosen channel into a row whose values follow the order
 * of columns. Insert, update and delete change nothing.
 */
package com.melsano.app.data;

import app.text.RegexMatch;

import kotlin.text.StringsKt;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.update.ChannelProvider;

import com.melsano.app.data.model.Channel;
import com.melsano.app.data.model.ChannelGroup;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class TvSearchContentProvider extends ContentProvider {
    /**
     * Column names of every returned cursor, in the order addChannelRow fills them; these are the
     * platform's search suggestion column keys, so reordering either the names or the row values
     * misaligns the data.
     */
    public static final String[] columns;

    /**
     * Maps the bare suggestion path, and that path plus one segment, to code 1; any other URI
     * yields no match and query returns null.
     */
    public static final UriMatcher uriMatcher;

    /**
     * Appends one row for the channel. Its group is found by a linear scan of
     * ChannelProvider.groups comparing ids. A missing group or a null group name falls back to a
     * fixed label, which becomes the subtitle after the fixed live-TV prefix.
     */
    public final void addChannelRow(MatrixCursor matrixCursor, Channel channel) {
        Object group;
        List groups = ChannelProvider.groups;
        Iterator it = groups.iterator();
        while (true) {
            if (!it.hasNext()) {
                group = null;
                break;
            } else {
                group = it.next();
                if (((ChannelGroup) group).getId() == channel.getGroupId()) {
                    break;
                }
            }
        }
        ChannelGroup channelGroup = (ChannelGroup) group;
        String name = channelGroup != null ? channelGroup.getName() : null;
        if (name == null) {
            name = "VTV";
        }
        String logoUri = "";
        // A logo resource id of 0 means no logo, which leaves both the icon and the card image as
        // empty strings; otherwise an android.resource URI is built from the package name and the
        // numeric id, using a fixed package when getContext() returns null.
        if (channel.getLogoRes() != 0) {
            Context context = getContext();
            String packageName = context != null ? context.getPackageName() : null;
            logoUri = "android.resource://" + (packageName == null ? "com.melsano.app" : packageName) + "/" + channel.getLogoRes();
        }
        // Intent data for the suggestion, carrying the channel id; together with the VIEW action
        // in the row, selecting the suggestion fires this URI.
        String channelUri = "melsano://channel/" + channel.getId();
        // Values line up one to one with columns: id, title, subtitle, icon, intent data, intent
        // action, card image (the same URI as the icon), content type, live flag and production
        // year.
        matrixCursor.addRow(new Object[]{Long.valueOf(channel.getId()), channel.getName(), "Truyền hình trực tiếp • ".concat(name), logoUri, channelUri, "android.intent.action.VIEW", logoUri, "video/mp2t", "true", "2026"});
    }

    @Override // android.content.ContentProvider
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override // android.content.ContentProvider
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Only suggestion URIs have a type: the directory MIME type for search suggestions.
        return uriMatcher.match(uri) == 1 ? "vnd.android.cursor.dir/vnd.android.search.suggest" : null;
    }

    @Override // android.content.ContentProvider
    public final Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        // Nothing is loaded here; channels are loaded on each call to query.
        return true;
    }

    @Override // android.content.ContentProvider
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Unmatched URIs get null rather than an empty cursor.
        if (uriMatcher.match(uri) != 1) {
            return null;
        }
        String firstArg;
        String searchText;
        // The first non-blank selection argument wins. Otherwise the last path segment is used,
        // unless it is the bare suggestion path itself, which means no query was appended.
        // Otherwise the text is empty, which lists all main channels.
        if (selectionArgs != null && selectionArgs.length != 0 && (firstArg = selectionArgs[0]) != null && !StringsKt.isBlank(firstArg)) {
            searchText = selectionArgs[0];
        } else if (uri.getLastPathSegment() != null && !Intrinsics.areEqual(uri.getLastPathSegment(), "search_suggest_query")) {
            searchText = uri.getLastPathSegment();
            if (searchText == null) {
                searchText = "";
            }
        } else {
            searchText = "";
        }
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        String normalized = normalize(searchText);
        // strip spoken command words ("open", "play", ...) from the start of the query
        for (String prefix : ArraysKt.toList(new String[]{"mo ", "mở ", "xem ", "bat ", "bật ", "phat ", "phát ", "chuyen ", "chuyển ", "kenh ", "kênh ", "channel ", "play ", "open "})) {
            // Each prefix is normalized, which trims its trailing space and turns "mở " into "mo",
            // and a space is re-added, so "mo" strips only as a whole word and not from "mobile".
            // Prefixes are tested in list order on the already shortened text: "mo kenh vtv1"
            // becomes "kenh vtv1" and then "vtv1", but "kenh mo vtv1" loses only "kenh".
            String normalizedPrefix = normalize(prefix);
            if (StringsKt.startsWith(normalized, normalizedPrefix + " ", false)) {
                normalized = StringsKt.trim(StringsKt.removePrefix(normalized, normalizedPrefix)).toString();
            }
        }
        // Must run before ChannelProvider.groups and ChannelProvider.channels are read below.
        ChannelProvider.loadChannels(getContext());
        List groups = ChannelProvider.groups;
        Iterable channels = ChannelProvider.channels;
        ArrayList mainChannels = new ArrayList();
        for (Object item : channels) {
            // Only group-0 channels are candidates, both for matching and for the no-query
            // listing.
            if (((Channel) item).getGroupId() == 0) {
                mainChannels.add(item);
            }
        }
        // A blank query, or exactly "vtv", skips matching and lists every candidate in the else
        // branch.
        if (!StringsKt.isBlank(normalized) && !normalized.equals("vtv")) {
            ArrayList matches = new ArrayList();
            int size = mainChannels.size();
            int index = 0;
            channelLoop:
            while (index < size) {
                Object item = mainChannels.get(index);
                index++;
                Channel channel = (Channel) item;
                String channelName = normalize(channel.getName());
                matched:
                {
                    // A channel is added at the end of this loop as soon as any rule succeeds
                    // (break matched); if every rule fails, continue channelLoop skips it. The
                    // first rule: either string contains the other, e.g. query "vtv" matches name
                    // "vtv1", and query "vtv1 hd" also matches it.
                    if (!StringsKt.contains(channelName, normalized, false) && !StringsKt.contains(normalized, channelName, false)) {
                        String nameNoSpaces = StringsKt.replace(channelName, " ", "", false);
                        String queryNoSpaces = StringsKt.replace(normalized, " ", "", false);
                        // Second rule: the same test with all spaces removed, so query "vtv 1"
                        // matches name "vtv1".
                        if (!nameNoSpaces.equals(queryNoSpaces) && !StringsKt.contains(nameNoSpaces, queryNoSpaces, false) && !StringsKt.contains(queryNoSpaces, nameNoSpaces, false)) {
                            Iterable parts = StringsKt.split(normalized, new String[]{" "}, false, 0);
                            ArrayList words = new ArrayList();
                            for (Object part : parts) {
                                if (!StringsKt.isBlank((String) part)) {
                                    words.add(part);
                                }
                            }
                            // matches when every word of the query appears in the channel name
                            if (!words.isEmpty()) {
                                // The do-while leaves through break matched once every word has
                                // been found in the name; at the first missing word it falls
                                // through to the number-word rule.
                                int wordCount = words.size();
                                int wordIndex = 0;
                                String word;
                                do {
                                    if (wordIndex >= wordCount) {
                                        break matched;
                                    }
                                    word = (String) words.get(wordIndex);
                                    wordIndex++;
                                } while (StringsKt.contains(channelName, word, false));
                            }
                            // spoken Vietnamese number words mapped to digits
                            Pair[] numberWords = new Pair[18];
                            numberWords[0] = new Pair("mot", "1");
                            numberWords[1] = new Pair("một", "1");
                            numberWords[2] = new Pair("hai", "2");
                            numberWords[3] = new Pair("ba", "3");
                            numberWords[4] = new Pair("bon", "4");
                            numberWords[5] = new Pair("bốn", "4");
                            numberWords[6] = new Pair("nam", "5");
                            numberWords[7] = new Pair("năm", "5");
                            numberWords[8] = new Pair("sau", "6");
                            numberWords[9] = new Pair("sáu", "6");
                            numberWords[10] = new Pair("bay", "7");
                            numberWords[11] = new Pair("bảy", "7");
                            numberWords[12] = new Pair("tam", "8");
                            numberWords[13] = new Pair("tám", "8");
                            numberWords[14] = new Pair("chin", "9");
                            numberWords[15] = new Pair("chín", "9");
                            numberWords[16] = new Pair("muoi", "10");
                            numberWords[17] = new Pair("mười", "10");
                            // mapOf keeps the listed order, so replacements run in that order. The
                            // \b boundaries replace whole words only, so "ba" inside "bay" is left
                            // alone. Example: "vtv ba" becomes "vtv 3", then "vtv3" without
                            // spaces.
                            Iterator numberIterator = MapsKt.mapOf(numberWords).entrySet().iterator();
                            String digitQuery = normalized;
                            while (numberIterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) numberIterator.next();
                                digitQuery = Pattern.compile("\\b" + Pattern.quote((String) entry.getKey()) + "\\b").matcher(digitQuery).replaceAll((String) entry.getValue());
                            }
                            String digitQueryNoSpaces = StringsKt.replace(digitQuery, " ", "", false);
                            // Fourth rule: the digit form without spaces must appear in the name,
                            // with or without its spaces; "vtv3" from the example above matches
                            // name "vtv3".
                            if (!StringsKt.contains(channelName, digitQueryNoSpaces, false) && !StringsKt.contains(nameNoSpaces, digitQueryNoSpaces, false)) {
                                // Fifth rule: the first run of digits, optionally after a channel
                                // word, is captured. For example "so 7" gives "7", which matches
                                // names containing "vtv7" or ending in "7".
                                Pattern pattern = Pattern.compile("(?:kenh|kênh|channel)?\\s*(\\d+)");
                                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                                Matcher matcher = pattern.matcher(normalized);
                                Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                                RegexMatch numberMatch;
                                if (!matcher.find(0)) {
                                    numberMatch = null;
                                } else {
                                    numberMatch = new RegexMatch(matcher, normalized);
                                }
                                if (numberMatch != null) {
                                    String number = numberMatch.groupValues().get(1);
                                    if (StringsKt.contains(channelName, "vtv" + number, false) || StringsKt.endsWith(channelName, number, false)) {
                                        break matched;
                                    }
                                }
                                // regional channel names mapped to channel ids
                                Pair[] aliases = new Pair[10];
                                aliases[0] = new Pair("vietnam today", 12);
                                aliases[1] = new Pair("vn today", 12);
                                aliases[2] = new Pair("vtv today", 12);
                                aliases[3] = new Pair("today", 12);
                                aliases[4] = new Pair("tay nam bo", 5);
                                aliases[5] = new Pair("taynam", 5);
                                aliases[6] = new Pair("tay nguyen", 6);
                                aliases[7] = new Pair("taynguyen", 6);
                                aliases[8] = new Pair("can tho", 10);
                                aliases[9] = new Pair("cantho", 10);
                                // Last rule: the query must contain an alias and the channel's id
                                // must equal that alias's id, so "today" alone matches only the
                                // channel with id 12. Running out of aliases continues
                                // channelLoop, so the channel is not added.
                                Iterator aliasIterator = MapsKt.mapOf(aliases).entrySet().iterator();
                                String alias;
                                int aliasChannelId;
                                do {
                                    if (!aliasIterator.hasNext()) {
                                        continue channelLoop;
                                    }
                                    Map.Entry entry = (Map.Entry) aliasIterator.next();
                                    alias = (String) entry.getKey();
                                    aliasChannelId = ((Number) entry.getValue()).intValue();
                                } while (!StringsKt.contains(normalized, alias, false) || channel.getId() != aliasChannelId);
                            }
                        }
                    }
                }
                matches.add(item);
            }
            // Matches are ordered by ChannelComparator(3), while the full listing in the else
            // branch uses ChannelComparator(2).
            for (Channel channel : (List<Channel>) CollectionsKt.sortedWith(matches, new ChannelComparator(3))) {
                addChannelRow(matrixCursor, channel);
            }
        } else {
            for (Channel channel : (List<Channel>) CollectionsKt.sortedWith(mainChannels, new ChannelComparator(2))) {
                addChannelRow(matrixCursor, channel);
            }
        }
        // Returned even when no channel matched, so callers get an empty cursor rather than null.
        return matrixCursor;
    }

    @Override // android.content.ContentProvider
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    // lower-cases, strips Vietnamese diacritics and drops everything but letters, digits and spaces
    public static String normalize(String text) {
        // Locale.ROOT keeps lowercasing independent of the device locale. Because uppercase
        // letters are lowered first, each accent class below needs only lowercase forms.
        String lowered = text.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowered, "toLowerCase(...)");
        Pattern accentedA = Pattern.compile("[àáạảãâầấậẩẫăằắặẳẵ]");
        Intrinsics.checkNotNullExpressionValue(accentedA, "compile(...)");
        String plainA = accentedA.matcher(lowered).replaceAll("a");
        Intrinsics.checkNotNullExpressionValue(plainA, "replaceAll(...)");
        Pattern accentedE = Pattern.compile("[èéẹẻẽêềếệểễ]");
        Intrinsics.checkNotNullExpressionValue(accentedE, "compile(...)");
        String plainE = accentedE.matcher(plainA).replaceAll("e");
        Intrinsics.checkNotNullExpressionValue(plainE, "replaceAll(...)");
        Pattern accentedI = Pattern.compile("[ìíịỉĩ]");
        Intrinsics.checkNotNullExpressionValue(accentedI, "compile(...)");
        String plainI = accentedI.matcher(plainE).replaceAll("i");
        Intrinsics.checkNotNullExpressionValue(plainI, "replaceAll(...)");
        Pattern accentedO = Pattern.compile("[òóọỏõôồốộổỗơờớợởỡ]");
        Intrinsics.checkNotNullExpressionValue(accentedO, "compile(...)");
        String plainO = accentedO.matcher(plainI).replaceAll("o");
        Intrinsics.checkNotNullExpressionValue(plainO, "replaceAll(...)");
        Pattern accentedU = Pattern.compile("[ùúụủũưừứựửữ]");
        Intrinsics.checkNotNullExpressionValue(accentedU, "compile(...)");
        String plainU = accentedU.matcher(plainO).replaceAll("u");
        Intrinsics.checkNotNullExpressionValue(plainU, "replaceAll(...)");
        Pattern accentedY = Pattern.compile("[ỳýỵỷỹ]");
        Intrinsics.checkNotNullExpressionValue(accentedY, "compile(...)");
        String plainY = accentedY.matcher(plainU).replaceAll("y");
        Intrinsics.checkNotNullExpressionValue(plainY, "replaceAll(...)");
        // The stroked d is not a vowel, so it is handled separately; its uppercase form was
        // already lowered above.
        String ascii = StringsKt.replace(plainY, "đ", "d", false);
        Pattern notAlphanumeric = Pattern.compile("[^a-z0-9 ]");
        Intrinsics.checkNotNullExpressionValue(notAlphanumeric, "compile(...)");
        // Punctuation and any non-ASCII letters left over are dropped, while inner runs of spaces
        // are kept and only the ends are trimmed, e.g. "Kênh VTV1!" becomes "kenh vtv1".
        String alphanumeric = notAlphanumeric.matcher(ascii).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(alphanumeric, "replaceAll(...)");
        return StringsKt.trim(alphanumeric).toString();
    }

    static {
        // -1 is the code returned for the root and for any URI that matches no registered pattern.
        UriMatcher uriMatcher2 = new UriMatcher(-1);
        uriMatcher2.addURI("com.melsano.app.search", "search_suggest_query", 1);
        // The * wildcard matches exactly one segment, which is where the typed query text is
        // appended.
        uriMatcher2.addURI("com.melsano.app.search", "search_suggest_query/*", 1);
        uriMatcher = uriMatcher2;
        columns = new String[]{"_id", "suggest_text_1", "suggest_text_2", "suggest_icon_1", "suggest_intent_data", "suggest_intent_action", "suggest_result_card_image", "suggest_content_type", "suggest_is_live", "suggest_production_year"};
    }
}
