/*
 * Turns downloaded playlist bytes or text into a ParseResult that holds Channel objects. It tries
 * these formats in order: Xtream-style JSON, generic JSON, M3U tags, a single stream or manifest
 * at the source URL, then a bare list of URLs. parsePlaylistBytes decodes and normalizes the bytes
 * and passes the text to parsePlaylistText, which relies on parseJsonPlaylist, deriveChannelName,
 * classifyGroupId and isHttpUrl. The same class also holds unrelated static helpers: focus
 * geometry on Rect values keyed by direction codes, overflow-aware long arithmetic, a font table
 * reader, emoji font provider lookup, lenient message formatting, and a builder for JSON
 * function-tool schemas. The class has no fields, so every method works only on its arguments.
 */
package app.playlist;

import app.text.RegexMatch;

import app.update.CallbackAction;
import app.update.ParseResult;

import app.http.HttpHeaderUtil;

import media.dash.DrmSchemeInfo;
import media.dash.DrmType;
import media.dash.MpdManifest;
import media.dash.ParsedLicenseInfo;
import media.dash.XtreamCredentials;

import kotlin.text.CharsKt;
import kotlin.text.MatchGroup;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import kotlin.collections.SetsKt;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.melsano.app.data.model.Channel;

import kotlin.Pair;

import androidx.core.provider.FontRequest;

import kotlin.collections.CollectionsKt;

import kotlin.io.CloseableKt;



import androidx.emoji2.text.FontRequestEmojiCompatConfig;


import emojidata.EmojiMetadata;


import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaylistParser {
    /**
     * Returns the absolute distance between the centers of source and dest on the axis across the
     * move. Codes 33 and 130 compare horizontal centers, codes 17 and 66 compare vertical ones,
     * and any other code throws. Centers use integer halves: source left 0 width 10 gives 5, dest
     * left 20 width 6 gives 23, so the result is 18.
     */
    public static int alignedCenterDistance(int direction, Rect source, Rect dest) {
        // Code 17 skips straight to the vertical comparison at the end, and code 66 falls through
        // to it as well.
        if (direction != 17) {
            if (direction == 33) {
                return Math.abs(source.width() / 2 + source.left - (dest.width() / 2 + dest.left));
            }
            if (direction != 66) {
                if (direction != 130) {
                    throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                }
                return Math.abs(source.width() / 2 + source.left - (dest.width() / 2 + dest.left));
            }
        }
        // Reached only for codes 17 and 66, which compare vertical centers.
        return Math.abs(source.height() / 2 + source.top - (dest.height() / 2 + dest.top));
    }

    /**
     * Zero-length input returns a failed result at once, without any decoding. Otherwise the bytes
     * go through optional GZIP inflation, byte-order-mark detection, strict UTF-8 decoding with
     * legacy fallbacks, and NFC normalization, in that order.
     */
    public static ParseResult parsePlaylistBytes(byte[] bytes, String sourceUrl) {
        if (bytes.length == 0) {
            return new ParseResult(false, CollectionsKt.emptyList(), "Kh\u00f4ng x\u00e1c \u0111\u1ecbnh", null, "",
                    "N\u1ed9i dung ph\u1ea3n h\u1ed3i tr\u1ed1ng (0 bytes)!");
        }
        // Counts the bytes of a UTF-8 byte order mark to skip; it stays 0 on every other path.
        int offset = 0;
        // GZIP magic bytes: decompress, capped at 10 MB
        if (bytes.length >= 2 && bytes[0] == 31 && bytes[1] == -117) {
            byte[] decompressed;
            try {
                GZIPInputStream stream = new GZIPInputStream(new ByteArrayInputStream(bytes));
                try {
                    byte[] buffer = new byte[8192];
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    int total = 0;
                    int read;
                    // The size check runs after each write, so the kept output can exceed the
                    // 10485760-byte cap by at most one 8192-byte buffer. The truncated data is
                    // still decoded afterwards.
                    while ((read = stream.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        total += read;
                        if (total > 10485760) {
                            Log.w("SmartPlaylistParser",
                                    new StringBuilder()
                                    .append("File GZIP v\u01b0\u1ee3t qu\u00e1 h\u1ea1n m\u1ee9c ").append(10485760)
                                    .append(" bytes, ng\u1eaft gi\u1ea3i n\u00e9n ch\u1ed1ng OOM").toString());
                            break;
                        }
                    }
                    decompressed = output.toByteArray();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(stream, e);
                    throw e;
                }
                stream.close();
            } catch (Exception e) {
                Log.w("SmartPlaylistParser", "L\u1ed7i gi\u1ea3i n\u00e9n GZIP: " + e.getMessage());
                decompressed = null;
            }
            if (decompressed != null) {
                bytes = decompressed;
            }
        }
        String decoded;
        // Decompression can yield zero bytes, so the empty case is checked again here.
        if (bytes.length == 0) {
            decoded = "";
        } else if (bytes.length >= 2 && bytes[0] == -1 && bytes[1] == -2) {
            // UTF-16LE byte order mark
            try {
                // Dropping the two mark bytes keeps U+FEFF out of the decoded text.
                decoded = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
            } catch (Exception e) {
                decoded = new String(bytes, StandardCharsets.UTF_16LE);
            }
        } else if (bytes.length >= 2 && bytes[0] == -2 && bytes[1] == -1) {
            // UTF-16BE byte order mark
            try {
                decoded = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
            } catch (Exception e) {
                decoded = new String(bytes, StandardCharsets.UTF_16BE);
            }
        } else {
            // skip a UTF-8 byte order mark
            if (bytes.length >= 3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65) {
                offset = 3;
            }
            try {
                CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
                // REPORT makes malformed or unmappable input throw CharacterCodingException
                // instead of inserting replacement characters. That exception is the signal to try
                // the legacy charsets.
                CodingErrorAction action = CodingErrorAction.REPORT;
                decoder.onMalformedInput(action);
                decoder.onUnmappableCharacter(action);
                decoded = decoder.decode(ByteBuffer.wrap(bytes, offset, bytes.length - offset)).toString();
            } catch (CharacterCodingException e) {
                // not valid UTF-8: try the first supported legacy charset
                String fallback = null;
                // Candidates are tried in list order, and the first one the runtime supports wins.
                // new String does not reject bytes, so only support is checked, not whether the
                // charset fits the data.
                Iterator iterator = CollectionsKt.listOf(new String[]{"windows-1258", "GB18030", "GBK", "windows-1252",
                        "ISO-8859-1"}).iterator();
                while (iterator.hasNext()) {
                    String charsetName = (String) iterator.next();
                    try {
                        if (Charset.isSupported(charsetName)) {
                            fallback = new String(bytes, offset, bytes.length - offset, Charset.forName(charsetName));
                            break;
                        }
                    } catch (Exception e1) {}
                }
                // The platform default charset is used only when no charset in the list was
                // supported.
                if (fallback == null) {
                    fallback = new String(bytes, offset, bytes.length - offset, Charset.defaultCharset());
                }
                decoded = fallback;
            } catch (Exception e) {
                decoded = new String(bytes, offset, bytes.length - offset, StandardCharsets.UTF_8);
            }
        }
        // NFC composes base letters with combining marks, so text stored in decomposed form
        // matches keywords written with precomposed letters, such as those in classifyGroupId.
        String normalized = Normalizer.normalize(decoded, Normalizer.Form.NFC);
        // The text is trimmed, a leading U+FEFF left by decoding is removed, and the text is
        // trimmed again before parsing.
        return parsePlaylistText(StringsKt.trim(StringsKt.removePrefix(StringsKt.trim(normalized).toString(), "\ufeff")).toString(), sourceUrl);
    }

    /**
     * Accepts a top-level array of channel objects, or an object whose list sits under the first
     * present key among channels, items, streams, data and list. Each object becomes a Channel
     * when it has a non-empty name and one of its three URLs passes isHttpUrl. Success needs at
     * least one channel. Any JSON error is logged and reported as a failure that keeps the
     * playlist name found so far.
     */
    public static ParseResult parseJsonPlaylist(String json) {
        ArrayList list = new ArrayList<>();
        String playlistName = null;
        try {
            JSONArray array;
            // Only the first character decides array parsing, and the input is not trimmed here.
            if (StringsKt.startsWith(json, "[", false)) {
                array = new JSONArray(json);
            } else {
                JSONObject root = new JSONObject(json);
                // The playlist name comes from "name" if present, otherwise from "title";
                // otherwise it stays null.
                if (root.has("name")) {
                    playlistName = root.optString("name");
                } else if (root.has("title")) {
                    playlistName = root.optString("title");
                }
                if (root.has("channels")) {
                    array = root.getJSONArray("channels");
                } else if (root.has("items")) {
                    array = root.getJSONArray("items");
                } else if (root.has("streams")) {
                    array = root.getJSONArray("streams");
                } else if (root.has("data")) {
                    array = root.getJSONArray("data");
                } else if (root.has("list")) {
                    array = root.getJSONArray("list");
                } else {
                    // A root object with none of these keys yields an empty array, which ends as a
                    // failed result.
                    array = new JSONArray();
                }
            }
            int length = array.length();
            // Supplies ids to objects that lack an "id" field, starting at 1000.
            int nextId = 1000;
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects, such as bare strings or numbers, are skipped.
                if (item == null) {
                    continue;
                }
                // Each field is read through nested optString defaults, so the first key present
                // in the chain wins: name, then title, then channel_name.
                String name = StringsKt.trim(item.optString("name",
                        item.optString("title", item.optString("channel_name", "")))).toString();
                // Key order for the primary URL is urlSource1, primaryUrl, url, stream_url, link,
                // src.
                String primary = StringsKt.trim(item.optString("urlSource1",
                        item.optString("primaryUrl",
                        item.optString("url",
                        item.optString("stream_url", item.optString("link", item.optString("src", ""))))))).toString();
                String backup1 = StringsKt.trim(item.optString("urlSource2", item.optString("backupUrl", ""))).toString();
                String backup2 = StringsKt.trim(item.optString("urlSource3", "")).toString();
                // With no group key at all, the fixed default group string is used.
                String group = StringsKt.trim(item.optString("group",
                        item.optString("group_title", item.optString("category", "Kh\u00e1c")))).toString();
                // splitUrlAndHeaders separates a URL from headers embedded in the same string.
                // Only the primary URL keeps its headers; the backups keep just their URL part.
                Pair primaryParts = PlaylistUrls.splitUrlAndHeaders(primary);
                String primaryUrl = (String) primaryParts.getFirst();
                Map primaryHeaders = (Map) primaryParts.getSecond();
                String backupUrl1 = (String) PlaylistUrls.splitUrlAndHeaders(backup1).getFirst();
                String backupUrl2 = (String) PlaylistUrls.splitUrlAndHeaders(backup2).getFirst();
                String streamUrl;
                // The first of primary, backup 1 and backup 2 that passes isHttpUrl becomes the
                // stream URL, and an entry with none is dropped. The backup values given to
                // Channel stay as read, even when they fail the check.
                if (isHttpUrl(primaryUrl)) {
                    streamUrl = primaryUrl;
                } else if (isHttpUrl(backupUrl1)) {
                    streamUrl = backupUrl1;
                } else if (isHttpUrl(backupUrl2)) {
                    streamUrl = backupUrl2;
                } else {
                    streamUrl = "";
                }
                if (name.length() > 0 && streamUrl.length() > 0) {
                    int groupId = item.optInt("groupId", -1);
                    // Only ids 0 to 6 are taken as given, the same range classifyGroupId returns.
                    // Anything else, including the -1 default, is recomputed from the group and
                    // the name.
                    if (groupId < 0 || groupId >= 7) {
                        groupId = classifyGroupId(group, name);
                    }
                    // An item's own id is used as is, with no duplicate check, and nextId still
                    // advances for every channel added.
                    int id = item.optInt("id", nextId);
                    nextId++;
                    // Headers from the URL go in first, so an entry in the item's "headers" object
                    // with the same key replaces them.
                    LinkedHashMap headers = new LinkedHashMap<>();
                    headers.putAll(primaryHeaders);
                    JSONObject headerObject = item.optJSONObject("headers");
                    if (headerObject != null) {
                        Iterator<String> keys = headerObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Header names pass through filterTokenChars and values through
                            // sanitizeHeaderValue before they are stored.
                            headers.put(HttpHeaderUtil.filterTokenChars(key), HttpHeaderUtil.sanitizeHeaderValue(headerObject.optString(key)));
                        }
                    }
                    // Empty strings for the DRM type, DRM key, license URL and logo become null,
                    // so Channel sees a missing value as null.
                    String drmType = item.optString("drm_type", item.optString("drmType", ""));
                    if (drmType.length() == 0) {
                        drmType = null;
                    }
                    String drmKey = item.optString("drm_key", item.optString("drmKey", ""));
                    if (drmKey.length() == 0) {
                        drmKey = null;
                    }
                    String licenseUrl = item.optString("license_url", item.optString("licenseUrl", ""));
                    if (licenseUrl.length() == 0) {
                        licenseUrl = null;
                    }
                    String logo = item.optString("logo",
                            item.optString("logoUrl", item.optString("tvg_logo", "")));
                    if (logo.length() == 0) {
                        logo = null;
                    }
                    String url = streamUrl;
                    // The merged headers are sanitized once more as a whole map before they go
                    // into the Channel.
                    Map cleanHeaders = HttpHeaderUtil.sanitizeHeaderMap(headers);
                    String normalizedDrmType = PlaylistUrls.normalizeDrmType(drmType);
                    list.add(new Channel(id, name, url, backupUrl1, backupUrl2, "", "", "", "", groupId, CollectionsKt.emptyList(), 0,
                            cleanHeaders, normalizedDrmType, drmKey, licenseUrl, null, null, null, logo));
                }
            }
            // An empty channel list falls through to the failure result below, the same as a parse
            // error.
            if (!list.isEmpty()) {
                return new ParseResult(true, list, "JSON Playlist", playlistName, json, null);
            }
        } catch (Exception e) {
            Log.w("SmartPlaylistParser", "L\u1ed7i ph\u00e2n t\u00edch JSON Playlist: " + e.getMessage());
        }
        return new ParseResult(false, CollectionsKt.emptyList(), "JSON Playlist", playlistName, json,
                "\u0110\u1ecbnh d\u1ea1ng JSON kh\u00f4ng ch\u1ee9a danh s\u00e1ch k\u00eanh ph\u00e1t s\u00f3ng h\u1ee3p l\u1ec7!");
    }

    /**
     * Returns the first of five stages that yields at least one channel: Xtream JSON (only when
     * sourceUrl looks like an Xtream endpoint), generic JSON, M3U tags, a single stream or
     * manifest, then bare URL lines. A stage that produces nothing passes control to the next.
     * When every stage fails, the final result carries the untrimmed original text.
     */
    public static ParseResult parsePlaylistText(String text, String sourceUrl) {
        if (StringsKt.isBlank(text)) {
            return new ParseResult(false, CollectionsKt.emptyList(), "Tr\u1ed1ng", null, text, "D\u1eef li\u1ec7u playlist r\u1ed7ng!");
        }
        String content = StringsKt.trim(StringsKt.removePrefix(StringsKt.trim(text).toString(), "\ufeff")).toString();
        if (!StringsKt.isBlank(sourceUrl)) {
            String lowerUrl = StringsKt.trim(sourceUrl).toString().toLowerCase(Locale.ROOT);
            // Because && binds tighter than ||, this reads as: player_api.php anywhere; or get.php
            // together with both username= and password=; or a /live/, /movie/ or /series/ path
            // where countSegmentsAfter reports at least 3; or any /playlist/ path.
            if (StringsKt.contains(lowerUrl, "player_api.php", false) || StringsKt.contains(lowerUrl, "get.php", false)
                    && StringsKt.contains(lowerUrl, "username=", false) && StringsKt.contains(lowerUrl, "password=", false)
                    || StringsKt.contains(lowerUrl, "/live/", false) && PlaylistUrls.countSegmentsAfter(lowerUrl, "live") >= 3
                    || StringsKt.contains(lowerUrl, "/movie/", false) && PlaylistUrls.countSegmentsAfter(lowerUrl, "movie") >= 3
                    || StringsKt.contains(lowerUrl, "/series/", false) && PlaylistUrls.countSegmentsAfter(lowerUrl, "series") >= 3
                    || StringsKt.contains(lowerUrl, "/playlist/", false)) {
                // Xtream Codes source: credentials come from the query or from the path
                XtreamCredentials credentials = null;
                // The labeled block lets either credential form leave as soon as credentials are
                // built. An exception anywhere leaves credentials null.
                detect:
                try {
                    URI uri = new URI(StringsKt.trim(sourceUrl).toString());
                    String scheme = uri.getScheme();
                    // A URL without a scheme is treated as http, which also makes 80 the default
                    // port below.
                    if (scheme == null) {
                        scheme = "http";
                    }
                    String host = uri.getHost();
                    if (host != null) {
                        int port;
                        if (uri.getPort() != -1) {
                            port = uri.getPort();
                        } else if (scheme.equalsIgnoreCase("https")) {
                            port = 443;
                        } else {
                            port = 80;
                        }
                        String path = uri.getPath();
                        if (path == null) {
                            path = "";
                        }
                        String query = uri.getQuery();
                        if (query == null) {
                            query = "";
                        }
                        String baseUrl = scheme + "://" + host + (uri.getPort() != -1 ? ":" + port : "");
                        // Credentials from the query take priority over the path form. username
                        // falls back to user, and password to pass.
                        if (!StringsKt.isBlank(query)) {
                            LinkedHashMap params = PlaylistUrls.parseQuery(query);
                            String username = (String) params.get("username");
                            if (username == null) {
                                username = (String) params.get("user");
                            }
                            String password = (String) params.get("password");
                            if (password == null) {
                                password = (String) params.get("pass");
                            }
                            String output = (String) params.get("output");
                            if (output == null) {
                                // Output defaults to ts, and any value other than m3u8 (ignoring
                                // case) is stored as ts as well.
                                output = "ts";
                            }
                            // Both values must be present and non-blank; otherwise the path form
                            // is tried.
                            if (username != null && !StringsKt.isBlank(username) && password != null && !StringsKt.isBlank(password)) {
                                credentials = new XtreamCredentials(baseUrl, port, HttpHeaderUtil.urlDecode(username), HttpHeaderUtil.urlDecode(password),
                                        output.equalsIgnoreCase("m3u8") ? "m3u8" : "ts");
                                break detect;
                            }
                        }
                        // Dropping blank pieces removes the empty segments left by leading,
                        // trailing or doubled slashes.
                        Iterable parts = StringsKt.split(path, new String[]{"/"}, false, 0);
                        ArrayList segments = new ArrayList<>();
                        for (Object part : parts) {
                            if (!StringsKt.isBlank((String) part)) {
                                segments.add(part);
                            }
                        }
                        // path form: /<marker>/<user>/<password>/...
                        for (String marker : CollectionsKt.listOf(new String[]{"live", "movie", "series",
                                "playlist", "play"})) {
                            // For each marker in list order, finds the first segment equal to it
                            // ignoring case and takes the next two segments as user and password.
                            // For example, "/live/u1/p1/5.ts" gives user u1 and password p1. The
                            // marker play is tried here even though the entry test above does not
                            // look for it.
                            int size = segments.size();
                            int index = -1;
                            for (int i = 0; i < size; i++) {
                                if (StringsKt.equals((String) segments.get(i), marker, true)) {
                                    index = i;
                                    break;
                                }
                            }
                            // index + 2 < size ensures both of the following segments exist.
                            if (index != -1 && index + 2 < segments.size()) {
                                String user = (String) segments.get(index + 1);
                                String pass = (String) segments.get(index + 2);
                                if (!StringsKt.isBlank(user) && !StringsKt.isBlank(pass)) {
                                    credentials = new XtreamCredentials(baseUrl, port, HttpHeaderUtil.urlDecode(user), HttpHeaderUtil.urlDecode(pass), "ts");
                                    break detect;
                                }
                            }
                        }
                    }
                } catch (Exception e) {}
                ParseResult xtreamResult;
                // Xtream parsing runs only when credentials were found and the content starts with
                // '[' or '{'. Otherwise the text falls through to the generic stages.
                if (credentials == null || !StringsKt.startsWith(content, "[", false) && !StringsKt.startsWith(content, "{", false)) {
                    xtreamResult = null;
                } else {
                    ParseResult jsonResult = parseJsonPlaylist(content);
                    List channels = jsonResult.channels;
                    if (jsonResult.isSuccess && !channels.isEmpty()) {
                        // Channels from parseJsonPlaylist are relabeled with an Xtream source type
                        // and a playlist name built from the username.
                        xtreamResult = new ParseResult(true, channels, "Xtream Codes Streams", "Xtream (" + credentials.username + ")", content, null);
                    } else {
                        xtreamResult = null;
                    }
                }
                if (xtreamResult != null && xtreamResult.isSuccess && !xtreamResult.channels.isEmpty()) {
                    return xtreamResult;
                }
            }
        }
        // Content that opens like JSON is tried as generic JSON first. A failed attempt falls
        // through to the M3U check instead of returning.
        if (StringsKt.startsWith(content, "[", false) || StringsKt.startsWith(content, "{", false) && !StringsKt.startsWith(content, "<?xml", false)) {
            ParseResult jsonResult = parseJsonPlaylist(content);
            if (jsonResult.isSuccess && !jsonResult.channels.isEmpty()) {
                return jsonResult;
            }
        }
        // rejoin the lines with '\n' to look for playlist tags
        Sequence lines = StringsKt.lineSequence(content);
        // The lines are rejoined with '\n' only to build a string for the marker search below;
        // parsing reads content again line by line.
        Iterable lineSource = SequencesKt.asIterable(lines);
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int count = 0;
        for (Iterator iterator = lineSource.iterator(); iterator.hasNext();) {
            Object line = iterator.next();
            if (++count > 1) {
                builder.append("\n");
            }
            StringsKt.appendElement(builder, line, null);
        }
        builder.append("");
        String joined = builder.toString();
        String manifestType = null;
        // Any one of these markers, found case-insensitively anywhere in the text, routes it to
        // the M3U parser; the marker need not be on the first line.
        if (StringsKt.contains(joined, "#EXTM3U", true) || StringsKt.contains(joined, "#EXTINF", true) || StringsKt.contains(joined, "#EXT-X-STREAM-INF", true)
                || StringsKt.contains(joined, "#KODIPROP", true) || StringsKt.contains(joined, "#EXTVLCOPT", true)) {
            // headers, properties and the license, logo, group and name variables form the pending
            // state for the next stream line. Directive lines fill this state, and each line that
            // does not start with '#' consumes it and resets it.
            ArrayList list = new ArrayList<>();
            LinkedHashMap headers = new LinkedHashMap<>();
            LinkedHashMap properties = new LinkedHashMap<>();
            Sequence m3uLines = StringsKt.lineSequence(content);
            Iterator iterator = m3uLines.iterator();
            String licenseKey = null;
            String licenseType = null;
            String logo = null;
            String group = "Kh\u00e1c";
            String channelName = "";
            String tvgName = "";
            // Channel ids start at 1000 and go up by one for each channel added.
            int channelId = 1000;
            // The title from #PLAYLIST persists over the whole file, and the last such line wins.
            String playlistTitle = null;
            while (iterator.hasNext()) {
                String line = StringsKt.trim((String) iterator.next()).toString();
                if (line.length() == 0) {
                    continue;
                }
                if (StringsKt.startsWith(line, "#PLAYLIST:", true)) {
                    // Takes the text after the first colon, trimmed and sanitized.
                    playlistTitle = HttpHeaderUtil.sanitizeHeaderValue(StringsKt.trim(StringsKt.substringAfter(line, ":", line)).toString());
                    continue;
                }
                // #EXTGRP sets the group for the next stream. A group-title on a later #EXTINF
                // overrides it, and the group resets to the default after each stream line.
                if (StringsKt.startsWith(line, "#EXTGRP:", true)) {
                    group = HttpHeaderUtil.sanitizeHeaderValue(StringsKt.trim(StringsKt.substringAfter(line, ":", line)).toString());
                    if (group.length() == 0) {
                        group = "Kh\u00e1c";
                    }
                    continue;
                }
                String directive = StringsKt.trim(line).toString();
                if (StringsKt.startsWith(directive, "#", false)) {
                    // per-channel options that apply to the next stream line
                    if (StringsKt.startsWith(directive, "#KODIPROP:", true)) {
                        // 10 is the length of "#KODIPROP:". The rest is split at the first '=',
                        // and lines without '=' are ignored.
                        String property = StringsKt.trim(directive.substring(10)).toString();
                        int separator = StringsKt.indexOf(property, '=', 0, false);
                        if (separator != -1) {
                            String key = StringsKt.trim(property.substring(0, separator)).toString();
                            String value = StringsKt.trim(property.substring(separator + 1)).toString();
                            String lowerKey = key.toLowerCase(Locale.ROOT);
                            // Keys match by suffix, so a dotted key ending in license_key sets
                            // licenseKey. The checks run in order. Keys ending in stream_headers
                            // or headers feed headers, and any other key is stored in properties.
                            if (StringsKt.endsWith(lowerKey, "license_type", false)) {
                                licenseType = HttpHeaderUtil.sanitizeHeaderValue(value);
                            } else if (StringsKt.endsWith(lowerKey, "license_key", false)) {
                                licenseKey = HttpHeaderUtil.sanitizeHeaderValue(value);
                            } else if (StringsKt.endsWith(lowerKey, "manifest_type", false)) {
                                manifestType = HttpHeaderUtil.sanitizeHeaderValue(value);
                            } else if (StringsKt.endsWith(lowerKey, "license_flags", false)) {
                                HttpHeaderUtil.sanitizeHeaderValue(value);
                            } else if (!StringsKt.endsWith(lowerKey, "stream_headers", false)
                                    && !StringsKt.endsWith(lowerKey, "headers", false)) {
                                properties.put(key, value);
                            } else {
                                // Entries returned by parseQueryHeaders replace earlier headers
                                // with the same name.
                                headers.putAll(HttpHeaderUtil.parseQueryHeaders(value));
                            }
                        }
                        continue;
                    }
                    if (StringsKt.startsWith(directive, "#EXTVLCOPT:", true)) {
                        // 11 is the length of "#EXTVLCOPT:"; the value is sanitized before use.
                        String option = StringsKt.trim(directive.substring(11)).toString();
                        int separator = StringsKt.indexOf(option, '=', 0, false);
                        if (separator != -1) {
                            String key = StringsKt.trim(option.substring(0, separator)).toString();
                            String lowerKey = key.toLowerCase(Locale.ROOT);
                            String value = HttpHeaderUtil.sanitizeHeaderValue(StringsKt.trim(option.substring(separator + 1)).toString());
                            // Several spellings of user agent, referrer and origin collapse onto
                            // canonical header names. Unknown options go into properties under a
                            // "vlc_" prefix with the lowercased key.
                            switch (lowerKey) {
                                case "http-user-agent":
                                case "user-agent":
                                    headers.put("User-Agent", value);
                                    break;
                                case "http-referrer":
                                case "http-referer":
                                case "referrer":
                                case "referer":
                                    headers.put("Referer", value);
                                    break;
                                case "origin":
                                case "http-origin":
                                    headers.put("Origin", value);
                                    break;
                                default:
                                    properties.put("vlc_".concat(lowerKey), value);
                                    break;
                            }
                        }
                        continue;
                    }
                    if (StringsKt.startsWith(directive, "#EXTHTTP:", true)) {
                        // 9 is the length of "#EXTHTTP:". The value is read as a JSON object of
                        // headers, and if it does not parse it is read with parseQueryHeaders
                        // instead.
                        String headerJson = StringsKt.trim(directive.substring(9)).toString();
                        try {
                            JSONObject object = new JSONObject(headerJson);
                            Iterator<String> keys = object.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = object.optString(key);
                                String headerName = HttpHeaderUtil.filterTokenChars(key);
                                String headerValue = HttpHeaderUtil.sanitizeHeaderValue(value);
                                // Names that filterTokenChars reduces to nothing are dropped.
                                if (headerName.length() > 0) {
                                    headers.put(headerName, headerValue);
                                }
                            }
                        } catch (Exception e) {
                            headers.putAll(HttpHeaderUtil.parseQueryHeaders(headerJson));
                        }
                        continue;
                    }
                }
                // #EXTINF carries attributes and the display name. Other '#' lines not handled
                // above reach the non-'#' check below and are ignored.
                if (StringsKt.startsWith(line, "#EXTINF:", true)) {
                    // The patterns ignore case (Unicode case too), so attribute
                    // names match in any case.
                    Pattern groupPattern = Pattern.compile("group-title=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher groupMatcher = groupPattern.matcher(line);
                    RegexMatch groupMatch;
                    if (!groupMatcher.find(0)) {
                        groupMatch = null;
                    } else {
                        groupMatch = new RegexMatch(groupMatcher, line);
                    }
                    MatchGroup groupValue;
                    // Without a group-title attribute, the group keeps any value set earlier by
                    // #EXTGRP.
                    if (groupMatch != null && (groupValue = groupMatch.groups.get(1)) != null) {
                        group = StringsKt.trim(groupValue.getValue()).toString();
                    } else if (group.length() == 0) {
                        group = "Kh\u00e1c";
                    }
                    Pattern namePattern = Pattern.compile("tvg-name=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher nameMatcher = namePattern.matcher(line);
                    RegexMatch nameMatch;
                    if (!nameMatcher.find(0)) {
                        nameMatch = null;
                    } else {
                        nameMatch = new RegexMatch(nameMatcher, line);
                    }
                    MatchGroup nameValue;
                    // tvg-name is reset on every #EXTINF, so a name from an earlier entry never
                    // carries into the next one.
                    if (nameMatch == null || (nameValue = nameMatch.groups.get(1)) == null) {
                        tvgName = "";
                    } else {
                        tvgName = StringsKt.trim(nameValue.getValue()).toString();
                    }
                    Pattern logoPattern = Pattern.compile("tvg-logo=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher logoMatcher = logoPattern.matcher(line);
                    RegexMatch logoMatch;
                    if (!logoMatcher.find(0)) {
                        logoMatch = null;
                    } else {
                        logoMatch = new RegexMatch(logoMatcher, line);
                    }
                    MatchGroup logoValue;
                    // The logo resets to null when the attribute is missing.
                    if (logoMatch != null && (logoValue = logoMatch.groups.get(1)) != null) {
                        logo = StringsKt.trim(logoValue.getValue()).toString();
                    } else {
                        logo = null;
                    }
                    // Only the text after the final comma becomes the name. '#EXTINF:-1
                    // tvg-name="A",News 24' gives "News 24". Without a comma tvg-name is used, and
                    // without that a numbered name built from the number of channels added so far
                    // plus one.
                    int comma = StringsKt.lastIndexOf(line, ',', StringsKt.getLastIndex(line), false);
                    if (comma != -1) {
                        channelName = StringsKt.trim(line.substring(comma + 1)).toString();
                    } else if (tvgName.length() > 0) {
                        channelName = tvgName;
                    } else {
                        channelName = "K\u00eanh IPTV " + (list.size() + 1);
                    }
                    continue;
                }
                // Any line not starting with '#' is handled as a stream line, even if it is not a
                // URL, and it still consumes and clears the pending state.
                if (!StringsKt.startsWith(line, "#", false)) {
                    Pair urlParts = PlaylistUrls.splitUrlAndHeaders(line);
                    String streamUrl = (String) urlParts.getFirst();
                    Map urlHeaders = (Map) urlParts.getSecond();
                    LinkedHashMap channelHeaders = new LinkedHashMap<>();
                    // Pending directive headers go in first, so headers embedded in the URL line
                    // replace them when names clash.
                    channelHeaders.putAll(headers);
                    channelHeaders.putAll(urlHeaders);
                    String keyId;
                    String key;
                    String licenseUrl;
                    // The license key is read in three forms, tried in order, and the first form
                    // that parses wins.
                    if (licenseKey != null && !StringsKt.isBlank(licenseKey)) {
                        String trimmedKey = StringsKt.trim(licenseKey).toString();
                        // license key may be ClearKey JSON, "kid:key" pairs or a license server URL
                        ParsedLicenseInfo license;
                        parse: {
                            // JSON form: only the first entry of "keys" is used, and an empty kid
                            // or k becomes null. A JSON object without a non-empty keys array
                            // falls through to the next forms.
                            if (StringsKt.startsWith(trimmedKey, "{", false) && StringsKt.endsWith(trimmedKey, "}", false)) {
                                try {
                                    JSONObject object = new JSONObject(trimmedKey);
                                    if (object.has("keys")) {
                                        JSONArray keys = object.getJSONArray("keys");
                                        if (keys.length() > 0) {
                                            JSONObject firstKey = keys.getJSONObject(0);
                                            String kid;
                                            if (firstKey.has("kid")) {
                                                kid = firstKey.optString("kid");
                                                if (kid.length() == 0) {
                                                    kid = null;
                                                }
                                            } else {
                                                kid = null;
                                            }
                                            String k;
                                            if (firstKey.has("k")) {
                                                k = firstKey.optString("k");
                                                if (k.length() == 0) {
                                                    k = null;
                                                }
                                            } else {
                                                k = null;
                                            }
                                            license = new ParsedLicenseInfo(kid, k, null, null, 12);
                                            break parse;
                                        }
                                    }
                                } catch (Exception e) {}
                            }
                            if (!StringsKt.startsWith(trimmedKey, "http://", true) && !StringsKt.startsWith(trimmedKey, "https://", true)) {
                                Iterable parts = StringsKt.split(trimmedKey, new char[]{',', ';', '\n', '\r'}, false, 0);
                                ArrayList trimmedParts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                                for (String part : (Iterable<String>) parts) {
                                    trimmedParts.add(StringsKt.trim(part).toString());
                                }
                                ArrayList nonEmptyParts = new ArrayList<>();
                                int size = trimmedParts.size();
                                for (int i = 0; i < size; i++) {
                                    Object part = trimmedParts.get(i);
                                    if (((String) part).length() > 0) {
                                        nonEmptyParts.add(part);
                                    }
                                }
                                ArrayList pairs = new ArrayList<>();
                                int pairCount = nonEmptyParts.size();
                                for (int i = 0; i < pairCount; i++) {
                                    String part = (String) nonEmptyParts.get(i);
                                    int colon = StringsKt.indexOf(part, ':', 0, false);
                                    if (colon > 0 && colon < part.length() - 1) {
                                        String partKid = StringsKt.trim(part.substring(0, colon)).toString();
                                        String partKey = StringsKt.trim(part.substring(colon + 1)).toString();
                                        if (partKid.length() > 0 && partKey.length() > 0) {
                                            pairs.add(new Pair(partKid, partKey));
                                        }
                                    }
                                }
                                if (!pairs.isEmpty()) {
                                    Pair pair = (Pair) CollectionsKt.first(pairs);
                                    license = new ParsedLicenseInfo((String) pair.getFirst(), (String) pair.getSecond(), null, null, 12);
                                    break parse;
                                }
                            }
                            // Anything left over, including http(s) URLs and text with no valid
                            // pair, is taken as a license server URL that may carry embedded
                            // headers.
                            Pair licenseParts = PlaylistUrls.splitUrlAndHeaders(trimmedKey);
                            license = new ParsedLicenseInfo(null, null, (String) licenseParts.getFirst(), (Map) licenseParts.getSecond(), 3);
                        }
                        // Headers embedded in the license URL are merged last, so they replace
                        // stream headers of the same name.
                        Map extraHeaders = license.extraHeaders;
                        if (!extraHeaders.isEmpty()) {
                            channelHeaders.putAll(extraHeaders);
                        }
                        keyId = license.kid;
                        key = license.key;
                        licenseUrl = license.licenseUrl;
                    } else {
                        key = null;
                        keyId = null;
                        licenseUrl = null;
                    }
                    Map cleanHeaders = HttpHeaderUtil.sanitizeHeaderMap(channelHeaders);
                    // Both spellings are checked because header names arrive from several sources
                    // with their own casing; other casings are not found.
                    String userAgent = (String) cleanHeaders.get("User-Agent");
                    if (userAgent == null) {
                        userAgent = (String) cleanHeaders.get("user-agent");
                    }
                    String referer = (String) cleanHeaders.get("Referer");
                    if (referer == null) {
                        referer = (String) cleanHeaders.get("referer");
                    }
                    // licenseType is normalized into the channel's DRM type, and manifestType is
                    // lowercased when present.
                    String drmType = PlaylistUrls.normalizeDrmType(licenseType);
                    String manifest;
                    if (manifestType != null) {
                        manifest = manifestType.toLowerCase(Locale.ROOT);
                    } else {
                        manifest = null;
                    }
                    new LinkedHashMap<>(properties);
                    // Lines that fail isHttpUrl add no channel but still reset the pending state
                    // below.
                    if (isHttpUrl(streamUrl)) {
                        // Name fallback order: the #EXTINF text, then tvg-name, then
                        // deriveChannelName applied to the URL.
                        if (channelName.length() <= 0) {
                            if (tvgName.length() == 0) {
                                channelName = deriveChannelName(streamUrl);
                            } else {
                                channelName = tvgName;
                            }
                        }
                        int groupId = classifyGroupId(group, channelName);
                        // When both kid and key are present, the stored key is "kid:key";
                        // otherwise it is just the key, which may be null.
                        String drmKey = keyId != null && !StringsKt.isBlank(keyId) && key != null && !StringsKt.isBlank(key)
                                ? keyId + ":" + key : key;
                        list.add(new Channel(channelId, channelName, streamUrl, "", "", "", "", "", "", groupId, CollectionsKt.emptyList(), 0, cleanHeaders, drmType,
                                drmKey, licenseUrl, manifest, userAgent, referer, logo));
                        channelId++;
                    }
                    // Clearing after every stream line keeps one entry's directives out of the
                    // next. Apart from the channel list, only playlistTitle and the id counter
                    // carry forward.
                    headers.clear();
                    properties.clear();
                    group = "Kh\u00e1c";
                    channelName = "";
                    tvgName = "";
                    manifestType = null;
                    licenseKey = null;
                    licenseType = null;
                    logo = null;
                }
            }
            ParseResult m3uResult;
            if (!list.isEmpty()) {
                m3uResult = new ParseResult(true, list, "M3U Playlist", playlistTitle, content, null);
            } else {
                m3uResult = new ParseResult(false, CollectionsKt.emptyList(), "M3U Playlist", playlistTitle, content,
                        "File M3U h\u1ee3p l\u1ec7 nh\u01b0ng kh\u00f4ng t\u00ecm th\u1ea5y link stream n\u00e0o m\u1edf \u0111\u01b0\u1ee3c!");
            }
            // An M3U file with no usable stream falls through to the later stages instead of
            // returning its failure.
            if (m3uResult.isSuccess && !m3uResult.channels.isEmpty()) {
                return m3uResult;
            }
        }
        // Text that looks like an HTML page skips the single-stream stage and goes straight to the
        // URL-line scan.
        if (!StringsKt.contains(content, "<html", true) && !StringsKt.contains(content, "<!DOCTYPE html", true)) {
            // the source itself may be a single media stream or manifest
            String lowerSource = ((String) PlaylistUrls.splitUrlAndHeaders(sourceUrl).getFirst()).toLowerCase(Locale.ROOT);
            boolean mediaExtension = StringsKt.endsWith(lowerSource, ".m3u8", false) || StringsKt.endsWith(lowerSource, ".mpd", false)
                    || StringsKt.endsWith(lowerSource, ".ts", false) || StringsKt.endsWith(lowerSource, ".mp4", false)
                    || StringsKt.endsWith(lowerSource, ".flv", false) || StringsKt.endsWith(lowerSource, ".mkv", false);
            boolean hlsTags = StringsKt.contains(content, "#EXT-X-TARGETDURATION", false)
                    || StringsKt.contains(content, "#EXT-X-MEDIA-SEQUENCE", false);
            boolean dashManifest = HttpManifestParser.isDashManifest(content);
            // Any one of three signals is enough: a media extension on the source URL, HLS
            // segment-playlist tags, or a DASH manifest body. The result is one channel that
            // points at sourceUrl itself.
            if (hlsTags || dashManifest || mediaExtension) {
                Pair streamParts = PlaylistUrls.splitUrlAndHeaders(sourceUrl);
                String streamUrl = (String) streamParts.getFirst();
                Map streamHeaders = (Map) streamParts.getSecond();
                ParseResult streamResult;
                if (!isHttpUrl(streamUrl)) {
                    streamResult = new ParseResult(false, CollectionsKt.emptyList(), "Stream \u0111\u01a1n l\u1ebb", null, content,
                            "\u0110\u01b0\u1eddng d\u1eabn stream kh\u00f4ng h\u1ee3p l\u1ec7!");
                } else {
                    String name = deriveChannelName(streamUrl);
                    int groupId = classifyGroupId("Kh\u00e1c", name);
                    String drmType = null;
                    String drmKey = null;
                    String licenseUrl = null;
                    String manifest;
                    // isDashManifest is checked again because this branch can also be entered on
                    // the extension or the HLS tags alone.
                    if (HttpManifestParser.isDashManifest(content)) {
                        manifest = "mpd";
                        try {
                            StringReader reader = new StringReader(content);
                            MpdManifest mpd;
                            // A failure while parsing closes the reader and is then caught below
                            // and logged. The channel is then still marked mpd, but without DRM
                            // data.
                            try {
                                mpd = HttpManifestParser.parseMpdManifest(reader);
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(reader, e);
                                throw e;
                            }
                            reader.close();
                            ArrayList schemes = mpd.getAllDrmSchemes();
                            // Widevine is preferred when both schemes are listed. For ClearKey,
                            // the scheme's default KID is stored as the DRM key.
                            DrmSchemeInfo widevine = null;
                            for (int i = 0; i < schemes.size(); i++) {
                                DrmSchemeInfo scheme = (DrmSchemeInfo) schemes.get(i);
                                if (scheme.drmType == DrmType.WIDEVINE) {
                                    widevine = scheme;
                                    break;
                                }
                            }
                            ArrayList clearKeySchemes = mpd.getAllDrmSchemes();
                            DrmSchemeInfo clearKey = null;
                            for (int i = 0; i < clearKeySchemes.size(); i++) {
                                DrmSchemeInfo scheme = (DrmSchemeInfo) clearKeySchemes.get(i);
                                if (scheme.drmType == DrmType.CLEARKEY) {
                                    clearKey = scheme;
                                    break;
                                }
                            }
                            if (widevine != null) {
                                drmType = "widevine";
                                licenseUrl = widevine.licenseUrl;
                            } else if (clearKey != null) {
                                drmType = "clearkey";
                                drmKey = clearKey.defaultKid;
                                licenseUrl = clearKey.licenseUrl;
                            }
                        } catch (Exception e) {
                            Log.w("SmartPlaylistParser",
                                    "L\u1ed7i ph\u00e2n t\u00edch MPEG-DASH MPD: " + e.getMessage());
                        }
                    } else if (!StringsKt.endsWith(streamUrl, ".m3u8", true)) {
                        manifest = null;
                    } else {
                        manifest = "hls";
                    }
                    // The single channel uses id 1000 and keeps the headers embedded in sourceUrl.
                    List channels = CollectionsKt.listOf(new Channel(1000, name, streamUrl, "", "", "",
                            "", "", "", groupId, CollectionsKt.emptyList(), 0, streamHeaders, drmType, drmKey, licenseUrl, manifest, null, null, null));
                    streamResult = new ParseResult(true, channels,
                            "mpd".equals(manifest) ? "K\u00eanh MPEG-DASH MPD"
                            : "K\u00eanh \u0111\u01a1n l\u1ebb (Direct Stream)", name, content, null);
                }
                if (streamResult.isSuccess && !streamResult.channels.isEmpty()) {
                    return streamResult;
                }
            }
        }
        // last resort: any line that is a stream URL becomes a channel
        ArrayList urlChannels = new ArrayList<>();
        // Final stage: every line that passes isHttpUrl after trimming and header splitting
        // becomes a channel named by deriveChannelName; all other lines are skipped.
        Sequence urlLines = StringsKt.lineSequence(content);
        Iterator lineIterator = urlLines.iterator();
        // Ids start at 1000 and advance only for lines that produce a channel.
        int nextId = 1000;
        while (lineIterator.hasNext()) {
            Pair parts = PlaylistUrls.splitUrlAndHeaders(StringsKt.trim((String) lineIterator.next()).toString());
            String url = (String) parts.getFirst();
            Map urlHeaders = (Map) parts.getSecond();
            if (isHttpUrl(url)) {
                String name = deriveChannelName(url);
                urlChannels.add(new Channel(nextId, name, url, "", "", "", "", "", "", classifyGroupId("Kh\u00e1c", name), CollectionsKt.emptyList(), 0, urlHeaders,
                        null, null, null, null, null, null, null));
                nextId++;
            }
        }
        ParseResult urlResult;
        if (!urlChannels.isEmpty()) {
            urlResult = new ParseResult(true, urlChannels, "Danh s\u00e1ch URL", null, content, null);
        } else {
            urlResult = new ParseResult(false, CollectionsKt.emptyList(), "Text", null, content,
                    "Kh\u00f4ng t\u00ecm th\u1ea5y URL ph\u00e1t s\u00f3ng n\u00e0o trong file!");
        }
        if (urlResult.isSuccess && !urlResult.channels.isEmpty()) {
            return urlResult;
        }
        // This failure result carries the original text rather than the trimmed content.
        return new ParseResult(false, CollectionsKt.emptyList(), "Kh\u00f4ng nh\u1eadn di\u1ec7n \u0111\u01b0\u1ee3c", null, text,
                "Kh\u00f4ng t\u00ecm th\u1ea5y k\u00eanh ph\u00e1t s\u00f3ng h\u1ee3p l\u1ec7 trong n\u1ed9i dung tr\u1ea3 v\u1ec1!");
    }

    /**
     * Walks a font file's table directory in big-endian order to find the table tagged 1835365473,
     * then searches that table's data maps for one of two tags. It returns an EmojiMetadata that
     * points at the root table inside that map. The buffer is duplicated, so the caller's position
     * is left untouched. A missing table or map throws IOException.
     */
    public static EmojiMetadata readEmojiMetadata(MappedByteBuffer mappedBuffer) throws IOException {
        ByteBuffer buffer = mappedBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4);
        // Skips the 4-byte version field and reads the 16-bit table count unsigned.
        int tableCount = buffer.getShort() & 0xffff;
        // More than 100 tables is rejected before any scanning.
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        ((Buffer) buffer).position(buffer.position() + 6);
        long metaOffset = -1L;
        // find the 'meta' table in the font directory
        for (int i = 0; i < tableCount; i++) {
            int tag = buffer.getInt();
            ((Buffer) buffer).position(buffer.position() + 4);
            long offset = buffer.getInt() & 0xffffffffL;
            ((Buffer) buffer).position(buffer.position() + 4);
            if (1835365473 == tag) {
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset != -1L) {
            // Moves forward from the current position to the table start, since the offset counts
            // from the start of the file.
            int skip = (int) (metaOffset - buffer.position());
            ((Buffer) buffer).position(buffer.position() + skip);
            ((Buffer) buffer).position(buffer.position() + 12);
            // The table's first 12 bytes are skipped just above; the map count that follows is
            // read unsigned.
            long mapCount = buffer.getInt() & 0xffffffffL;
            for (int i = 0; i < mapCount; i++) {
                // Each map record is 12 bytes: the tag, an offset from the table start, and a
                // length that is read and discarded.
                int tag = buffer.getInt();
                long dataOffset = buffer.getInt() & 0xffffffffL;
                buffer.getInt();
                if (1164798569 != tag && 1701669481 != tag) {
                    continue;
                }
                ((Buffer) buffer).position((int) (dataOffset + metaOffset));
                EmojiMetadata metadata = new EmojiMetadata();
                // The payload is read little-endian. The int at the current position is the offset
                // to the root table, the int stored at the root table is subtracted to find its
                // vtable, and the short at that point is the vtable size.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int rootOffset = buffer.getInt(buffer.position());
                int tablePosition = buffer.position() + rootOffset;
                metadata.buffer = buffer;
                metadata.position = tablePosition;
                int vtableStart = metadata.vtableStart = tablePosition - buffer.getInt(tablePosition);
                metadata.vtableSize = ((ByteBuffer) metadata.buffer).getShort(vtableStart);
                return metadata;
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Clamps a long to the int range: 3000000000 gives Integer.MAX_VALUE, and values inside the
     * range pass through unchanged.
     */
    public static int saturatedCast(long value) {
        if (value > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        if (value < -2147483648L) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    /**
     * Multiplies two longs and returns Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping when
     * the product overflows.
     */
    public static long saturatedMultiply(long a, long b) {
        // Summing the leading zeros of each value and of its complement measures how many bits the
        // product can need, and above 65 it cannot overflow. Example: a=3, b=4 gives
        // 62+0+61+0=123, so 12 is returned directly.
        int leadingZeros = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a)
                + Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b);
        if (leadingZeros > 65) {
            return a * b;
        }
        // limit is Long.MAX_VALUE when the signs match. When they differ it is MAX_VALUE+1, which
        // wraps to Long.MIN_VALUE, so it is the saturation value in the direction of the true
        // product.
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // Below 64 leading zeros the product surely overflows, and so does a negative a times
        // Long.MIN_VALUE; both cases return limit. Otherwise the product is computed and checked
        // by dividing it back.
        if (!(leadingZeros < 64 | b == Long.MIN_VALUE & a < 0L)) {
            long result = a * b;
            if (a == 0L || result / a == b) {
                return result;
            }
        }
        return limit;
    }

    /**
     * Compares rect1 and rect2 as focus targets from source, returning false unless rect1 lies in
     * source's beam and rect2 does not. Once that holds, true is returned when rect2 reaches back
     * over source's leading edge. Codes 17 and 66 then always return true, while 33 and 130 return
     * true only when the gap to rect1 is below max(1, the distance to rect2's far edge).
     */
    public static boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        boolean rect1InBeam = isInBeam(direction, source, rect1);
        if (!isInBeam(direction, source, rect2) && rect1InBeam) {
            if (direction != 17) {
                if (direction != 33) {
                    if (direction != 66) {
                        if (direction != 130) {
                            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        }
                        if (source.bottom > rect2.top) {
                            return true;
                        }
                    } else if (source.right > rect2.left) {
                        return true;
                    }
                } else if (source.top < rect2.bottom) {
                    return true;
                }
            } else if (source.left < rect2.right) {
                return true;
            }
            // Only codes 33 and 130 reach this distance test; 17 and 66 skip it and return true.
            if (direction != 17 && direction != 66) {
                int gap = gapDistance(direction, source, rect1);
                int far;
                int near;
                if (direction != 17) {
                    if (direction != 33) {
                        if (direction != 66) {
                            if (direction != 130) {
                                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                            }
                            far = rect2.bottom;
                            near = source.bottom;
                        } else {
                            far = rect2.right;
                            near = source.right;
                        }
                    } else {
                        far = source.top;
                        near = rect2.top;
                    }
                } else {
                    far = source.left;
                    near = rect2.left;
                }
                // Example for code 130: source.bottom 100 and rect1.top 110 give a gap of 10, and
                // rect2.bottom 150 gives a distance of 50. Since 10 < 50 the result is true.
                if (gap >= Math.max(1, far - near)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * For codes 17 and 66 the vertical spans of source and dest must overlap; for codes 33 and 130
     * their horizontal spans must. Touching edges count as overlap, and any other code throws.
     */
    public static boolean isInBeam(int direction, Rect source, Rect dest) {
        if (direction == 17 || direction == 66) {
            return dest.bottom >= source.top && dest.top <= source.bottom;
        }
        if (direction != 33 && direction != 130) {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return dest.right >= source.left && dest.left <= source.right;
    }

    /**
     * Writes two lowercase hex digits per byte. %x treats a Byte as unsigned, so -1 gives "ff" and
     * {1, -1} gives "01ff". An empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            builder.append(String.format("%02x", Byte.valueOf(bytes[i])));
        }
        return builder.toString();
    }

    /**
     * Adds two longs and throws ArithmeticException on overflow.
     */
    public static long checkedAdd(long a, long b) {
        long result = a + b;
        // Overflow is only possible when a and b share a sign, and it shows as a result with the
        // other sign; the expression is zero exactly in that case. Long.MAX_VALUE + 1 wraps
        // negative and throws.
        if ((((a ^ b) < 0L ? 1 : 0) | ((a ^ result) >= 0L ? 1 : 0)) == 0) {
            throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
        }
        return result;
    }

    /**
     * Casting and comparing back detects lost bits. 2147483648 casts to Integer.MIN_VALUE, which
     * differs from the input, so Preconditions.checkArgument throws IllegalArgumentException.
     */
    public static int checkedCast(long value) {
        int result = (int) value;
        Preconditions.checkArgument(result == value, "Out of range: %s", value);
        return result;
    }

    /**
     * An int[] is widened into a new long array, and a long[] is returned as the same instance.
     * Any other type, including null, yields null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        }
        if (serializable instanceof long[]) {
            return (long[]) serializable;
        }
        return null;
    }

    /**
     * Copies until read returns -1 and returns the number of bytes copied. Neither stream is
     * closed or flushed here, and a read of 0 bytes just loops again.
     */
    public static final long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read = input.read(buffer);
        long total = 0L;
        for (; read >= 0; read = input.read(buffer)) {
            output.write(buffer, 0, read);
            total += (long) read;
        }
        return total;
    }

    /**
     * Looks up content providers that answer the emoji font action and takes the first whose
     * application has flag bit 1 set. A FontRequest is built from that provider's authority,
     * package name and signing certificates. Returns null when no such provider exists or its
     * package cannot be found.
     */
    public static FontRequestEmojiCompatConfig createEmojiConfig(Context context) {
        PackageManager packageManager = context.getPackageManager();
        HttpManifestParser.requireNonNull("Package manager required to locate emoji font provider", packageManager);
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        Iterator<ResolveInfo> iterator = packageManager.queryIntentContentProviders(intent, 0).iterator();
        ProviderInfo info;
        // first provider that belongs to a system app
        while (true) {
            if (!iterator.hasNext()) {
                info = null;
                break;
            }
            info = iterator.next().providerInfo;
            // Resolve entries without providerInfo are skipped.
            if (info == null) {
                continue;
            }
            ApplicationInfo applicationInfo = info.applicationInfo;
            if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                break;
            }
        }
        FontRequest request;
        if (info != null) {
            try {
                String authority = info.authority;
                String packageName = info.packageName;
                // Flag 64 asks the package manager for signatures. Each signature's bytes go into
                // one shared certificate list, wrapped as a single set.
                Signature[] signatures = packageManager.getPackageInfo(packageName, 64).signatures;
                ArrayList certificates = new ArrayList<>();
                for (int i = 0; i < signatures.length; i++) {
                    certificates.add(signatures[i].toByteArray());
                }
                List certificateSets = Collections.singletonList(certificates);
                request = new FontRequest(authority, packageName, "emojicompat-emoji-font", certificateSets);
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                request = null;
            }
        } else {
            request = null;
        }
        return request != null ? new FontRequestEmojiCompatConfig(context, request) : null;
    }

    /**
     * Divides with the given rounding mode. Java's / truncates toward zero and the remainder keeps
     * the dividend's sign, so modes that round away from zero add sign to the truncated quotient.
     * Division by zero throws ArithmeticException from the / itself.
     */
    public static long divide(long dividend, long divisor, RoundingMode mode) {
        // Dereferencing mode throws NullPointerException for a null mode before any arithmetic.
        mode.getClass();
        long quotient = dividend / divisor;
        long remainder = dividend - divisor * quotient;
        if (remainder != 0L) {
            // (dividend ^ divisor) >> 63 is -1 when the signs differ and 0 otherwise, and OR with
            // 1 turns that into -1 or 1, the sign of the exact quotient.
            int sign = (int) ((dividend ^ divisor) >> 63) | 1;
            switch (mode) {
                case UNNECESSARY:
                    // Reached only with a nonzero remainder, so UNNECESSARY always throws here.
                    if (remainder != 0L) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    return quotient;
                case DOWN:
                    return quotient;
                case FLOOR:
                    // FLOOR moves a negative quotient down by one: -7/2 truncates to -3 and
                    // becomes -4.
                    if (sign < 0) {
                        break;
                    }
                    return quotient;
                case UP:
                    break;
                case CEILING:
                    if (sign > 0) {
                        break;
                    }
                    return quotient;
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN:
                    {
                        // comparison is positive when the remainder is more than half the divisor
                        // and zero at exactly half. For 7/2 with HALF_EVEN: quotient 3, remainder
                        // 1, comparison 0, and the odd quotient rounds to 4, while 5/2 stays 2.
                        long absRemainder = Math.abs(remainder);
                        long comparison = absRemainder - (Math.abs(divisor) - absRemainder);
                        if (comparison == 0L ? mode == RoundingMode.HALF_UP || mode == RoundingMode.HALF_EVEN && (1L & quotient) != 0L
                                : comparison > 0L) {
                            break;
                        }
                        return quotient;
                    }
                default:
                    throw new AssertionError();
            }
            // Every case that breaks out of the switch moves the quotient one step away from zero.
            return quotient + sign;
        }
        return quotient;
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise a's equals decides.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    /**
     * Reads the first four bytes as a big-endian int and ignores any extra bytes; {0, 0, 1, 2}
     * gives 258. The 0xff masks stop sign extension of the lower bytes, while the top byte keeps
     * its sign.
     */
    public static int intFromBytes(byte[] bytes) {
        int length = bytes.length;
        if (bytes.length < 4) {
            throw new IllegalArgumentException(formatMessage("array too small: %s < %s", Integer.valueOf(length),
                    Integer.valueOf(4)));
        }
        return bytes[3] & 0xff | (bytes[0] << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8);
    }

    /**
     * Computes the greatest common divisor of two non-negative longs; if one is zero the other is
     * returned.
     */
    public static long gcd(long a, long b) {
        Checks.checkNonNegative("a", a);
        Checks.checkNonNegative("b", b);
        if (a == 0L) {
            return b;
        }
        if (b == 0L) {
            return a;
        }
        // binary GCD
        int aTwos = Long.numberOfTrailingZeros(a);
        long x = a >> aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        long minDelta;
        long delta;
        for (long y = b >> bTwos; x != y; y += minDelta, x = delta >> Long.numberOfTrailingZeros(delta)) {
            long difference = x - y;
            // minDelta is min(difference, 0) without a branch, so y takes the smaller value and
            // delta becomes |x - y|, which is shifted until odd.
            minDelta = difference >> 63 & difference;
            delta = difference - minDelta - minDelta;
        }
        return x << Math.min(aTwos, bTwos);
    }

    /**
     * Builds a display name from a stream URL. Path segments are searched from the last one back
     * for a stem (the text before the last '.') that is longer than one character and not a
     * generic word. The stem is split on '_', '-' and spaces and joined with single spaces.
     * Otherwise the second-to-last host label is used behind a fixed prefix, and failing that, or
     * on any exception, a fixed default name is returned.
     */
    public static String deriveChannelName(String url) {
        try {
            String cleanUrl = (String) PlaylistUrls.splitUrlAndHeaders(url).getFirst();
            URI uri = new URI(cleanUrl);
            String path = uri.getPath();
            Iterable parts = StringsKt.split(path == null ? "" : path, new String[]{"/"}, false, 0);
            ArrayList segments = new ArrayList<>();
            for (Object part : parts) {
                if (!StringsKt.isBlank((String) part)) {
                    segments.add(part);
                }
            }
            Set genericNames = SetsKt.setOf(new String[]{"index", "playlist", "master", "live", "hls",
                    "stream", "chunklist", "manifest", "video"});
            // search path segments from the end
            List candidates;
            // Lists with more than one segment are copied and reversed; "/live/news_hd/index.m3u8"
            // is checked as index.m3u8, then news_hd, then live.
            if (segments.size() <= 1) {
                candidates = CollectionsKt.toList(segments);
            } else {
                candidates = CollectionsKt.toMutableList(segments);
                Collections.reverse(candidates);
            }
            Object match = null;
            Iterator iterator = candidates.iterator();
            while (iterator.hasNext()) {
                Object candidate = iterator.next();
                String lower = StringsKt.substringBeforeLast((String) candidate, ".", (String) candidate).toLowerCase(Locale.ROOT);
                // The generic-word test uses the lowercased stem, so "index.m3u8" is skipped while
                // "news_hd" matches and gives the words news and hd.
                if (lower.length() > 1 && !genericNames.contains(lower)) {
                    match = candidate;
                    break;
                }
            }
            String segment = null;
            if (match != null) {
                segment = StringsKt.substringBeforeLast((String) match, ".", (String) match);
            }
            if (segment != null && !StringsKt.isBlank(segment)) {
                Iterable words = StringsKt.split(StringsKt.replace(StringsKt.replace(segment, "_", " ", false), "-", " ", false), new String[]{" "}, false, 0);
                ArrayList nonBlankWords = new ArrayList<>();
                for (Object word : words) {
                    if (!StringsKt.isBlank((String) word)) {
                        nonBlankWords.add(word);
                    }
                }
                return CollectionsKt.joinToString(nonBlankWords, " ", "", "", -1, "...", CallbackAction.CAPITALIZE);
            }
            // otherwise name the channel after the second-level domain
            String host = uri.getHost();
            // Takes the label before the last dot: "cdn.example.com" gives "example", and a
            // lowercase first letter is title-cased to produce "Example".
            List hostParts = StringsKt.split(host != null ? host : "", new String[]{"."}, false, 0);
            if (hostParts.size() >= 2) {
                String domain = (String) hostParts.get(hostParts.size() - 2);
                if (domain.length() > 0) {
                    char first = domain.charAt(0);
                    String head;
                    if (Character.isLowerCase(first)) {
                        head = CharsKt.titlecase(first, Locale.ROOT);
                    } else {
                        head = String.valueOf(first);
                    }
                    domain = new StringBuilder().append((Object) head).append(domain.substring(1)).toString();
                }
                return "K\u00eanh " + domain;
            }
            return "K\u00eanh IPTV T\u00f9y ch\u1ec9nh";
        } catch (Exception e) {}
        return "K\u00eanh IPTV T\u00f9y ch\u1ec9nh";
    }

    /**
     * Requires a finished future and throws IllegalStateException otherwise. It then reads the
     * value while ignoring interrupts: an interrupted get is retried, and the interrupt flag is
     * restored in finally. An ExecutionException from the task propagates.
     */
    public static Object getDone(Future future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException(formatMessage("Future was expected to be done: %s", future));
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Builds a JSON array of five function-tool schemas. Each has the shape
     * {"type":"function","function":{name, description, parameters}}, where parameters is an
     * object schema with properties and a required list. put returns the same object, which lets
     * the small property schemas chain inline.
     */
    public static JSONArray buildToolDefinitions() throws JSONException {
        JSONArray tools = new JSONArray();
        JSONObject searchTool = new JSONObject();
        searchTool.put("type", "function");
        JSONObject searchFunction = new JSONObject();
        searchFunction.put("name", "tool_search_internet_playlists");
        searchFunction.put("description", "Search public M3U IPTV playlists by keyword & category.");
        JSONObject searchParameters = new JSONObject();
        searchParameters.put("type", "object");
        JSONObject searchProperties = new JSONObject();
        searchProperties.put("query",
                new JSONObject().put("type", "string").put("description", "Search keyword (e.g. VTV3, SCTV, HBO)"));
        searchProperties.put("category",
                new JSONObject().put("type", "string").put("description", "news, sports, entertainment, general"));
        searchParameters.put("properties", searchProperties);
        searchParameters.put("required", new JSONArray().put("query"));
        searchFunction.put("parameters", searchParameters);
        searchTool.put("function", searchFunction);
        tools.put(searchTool);
        JSONObject filterTool = new JSONObject();
        filterTool.put("type", "function");
        JSONObject filterFunction = new JSONObject();
        filterFunction.put("name", "tool_parse_and_filter_m3u");
        filterFunction.put("description", "Extract and filter matched stream URLs from an M3U playlist.");
        JSONObject filterParameters = new JSONObject();
        filterParameters.put("type", "object");
        JSONObject filterProperties = new JSONObject();
        filterProperties.put("source_url", new JSONObject().put("type", "string"));
        filterProperties.put("target_channel", new JSONObject().put("type", "string"));
        filterParameters.put("properties", filterProperties);
        filterParameters.put("required", new JSONArray().put("source_url").put("target_channel"));
        filterFunction.put("parameters", filterParameters);
        filterTool.put("function", filterFunction);
        tools.put(filterTool);
        JSONObject probeTool = new JSONObject();
        probeTool.put("type", "function");
        JSONObject probeFunction = new JSONObject();
        probeFunction.put("name", "tool_deep_probe_stream");
        probeFunction.put("description", "3-Hop technical probe (TS sync byte 0x47, resolution, latency, codec).");
        JSONObject probeParameters = new JSONObject();
        probeParameters.put("type", "object");
        JSONObject probeProperties = new JSONObject();
        probeProperties.put("stream_url", new JSONObject().put("type", "string"));
        probeProperties.put("target_channel", new JSONObject().put("type", "string"));
        probeParameters.put("properties", probeProperties);
        probeParameters.put("required", new JSONArray().put("stream_url").put("target_channel"));
        probeFunction.put("parameters", probeParameters);
        probeTool.put("function", probeFunction);
        tools.put(probeTool);
        JSONObject expandTool = new JSONObject();
        expandTool.put("type", "function");
        JSONObject expandFunction = new JSONObject();
        expandFunction.put("name", "tool_expand_channel_keywords");
        expandFunction.put("description", "Expand channel name into common aliases and unaccented terms.");
        JSONObject expandParameters = new JSONObject();
        expandParameters.put("type", "object");
        JSONObject expandProperties = new JSONObject();
        expandProperties.put("raw_query", new JSONObject().put("type", "string"));
        expandParameters.put("properties", expandProperties);
        expandParameters.put("required", new JSONArray().put("raw_query"));
        expandFunction.put("parameters", expandParameters);
        expandTool.put("function", expandFunction);
        tools.put(expandTool);
        JSONObject saveTool = new JSONObject();
        saveTool.put("type", "function");
        JSONObject saveFunction = new JSONObject();
        saveFunction.put("name", "tool_save_to_30day_vault");
        saveFunction.put("description", "Save verified streams into permanent 30-day vault.");
        JSONObject saveParameters = new JSONObject();
        saveParameters.put("type", "object");
        JSONObject saveProperties = new JSONObject();
        saveProperties.put("category", new JSONObject().put("type", "string"));
        // The save tool's streams property is an array schema whose items are objects with
        // channel_name, stream_url, resolution and confidence.
        JSONObject streamsSchema = new JSONObject();
        streamsSchema.put("type", "array");
        JSONObject streamSchema = new JSONObject();
        streamSchema.put("type", "object");
        JSONObject streamProperties = new JSONObject();
        streamProperties.put("channel_name", new JSONObject().put("type", "string"));
        streamProperties.put("stream_url", new JSONObject().put("type", "string"));
        streamProperties.put("resolution", new JSONObject().put("type", "string"));
        streamProperties.put("confidence", new JSONObject().put("type", "number"));
        streamSchema.put("properties", streamProperties);
        streamsSchema.put("items", streamSchema);
        saveProperties.put("streams", streamsSchema);
        saveParameters.put("properties", saveProperties);
        saveParameters.put("required", new JSONArray().put("category").put("streams"));
        saveFunction.put("parameters", saveParameters);
        saveTool.put("function", saveFunction);
        tools.put(saveTool);
        return tools;
    }

    /**
     * Linear scan of the half-open range [start, end) for the first equal value. Returns -1 when
     * the value is absent or start >= end; out-of-range indexes throw from the array access.
     */
    public static int indexOf(int[] array, int target, int start, int end) {
        for (; start < end; start++) {
            if (array[start] == target) {
                return start;
            }
        }
        return -1;
    }

    /**
     * Tests whether dest lies further along the direction than source. For code 130, dest's bottom
     * must be below source's bottom, and its top below source's top or at or after source's
     * bottom; the other codes mirror this on their own axis. Any other code throws.
     */
    public static boolean isFullyBeyond(int direction, Rect source, Rect dest) {
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                    if ((source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom) {
                        return true;
                    }
                } else if ((source.left < dest.left || source.right <= dest.left) && source.right < dest.right) {
                    return true;
                }
            } else if ((source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top) {
                return true;
            }
        } else if ((source.right > dest.right || source.left >= dest.right) && source.left > dest.left) {
            return true;
        }
        return false;
    }

    /**
     * Accepts six schemes: http, https, rtmp, rtsp, udp and mms, compared on the lowercased
     * string. No trimming happens here, so leading whitespace makes the test fail.
     */
    public static boolean isHttpUrl(String url) {
        String lower = url.toLowerCase(Locale.ROOT);
        return StringsKt.startsWith(lower, "http://", false) || StringsKt.startsWith(lower, "https://", false) || StringsKt.startsWith(lower, "rtmp://", false)
                || StringsKt.startsWith(lower, "rtsp://", false) || StringsKt.startsWith(lower, "udp://", false) || StringsKt.startsWith(lower, "mms://", false);
    }

    /**
     * Replaces each "%s" in order with the next argument's string form and appends leftover
     * arguments as " [a, b]": ("x %s y", 1, 2) gives "x 1 y [2]". A toString that throws is logged
     * and replaced by a marker naming the class and the exception. The args array is overwritten
     * with these strings.
     */
    public static String formatMessage(String template, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = arg;
        }
        // The capacity estimate allows 16 characters per argument on top of the template length.
        StringBuilder builder = new StringBuilder(args.length * 16 + template.length());
        int templateStart = 0;
        int i = 0;
        for (; i < args.length; i++) {
            // When the arguments run out first, the remaining "%s" placeholders stay in the output
            // as literal text.
            int placeholder = template.indexOf("%s", templateStart);
            if (placeholder == -1) {
                break;
            }
            builder.append(template, templateStart, placeholder);
            builder.append(args[i]);
            templateStart = placeholder + 2;
        }
        builder.append(template, templateStart, template.length());
        // leftover arguments go in square brackets
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i]);
            for (int j = i + 1; j < args.length; j++) {
                builder.append(", ");
                builder.append(args[j]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Measures the distance from source's leading edge to dest's facing edge in the direction,
     * clamped at 0 when they overlap. For code 130, source.bottom 100 and dest.top 130 give 30,
     * while dest.top 90 gives 0.
     */
    public static int gapDistance(int direction, Rect source, Rect dest) {
        int far;
        int near;
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                    far = dest.top;
                    near = source.bottom;
                } else {
                    far = dest.left;
                    near = source.right;
                }
            } else {
                far = source.top;
                near = dest.bottom;
            }
        } else {
            far = source.left;
            near = dest.right;
        }
        return Math.max(0, far - near);
    }

    /**
     * Lowercases the group and channel name joined by a space and returns the bucket of the first
     * keyword list that matches, checked in the order 0, 1, 2, 3, 4, 5, or 6 when none matches.
     * Matching is by substring, so order decides: text containing both "vtv" and "hbo" gets 0.
     * Group "Movies" with name "X" gives "movies x", which matches "movie" and returns 5.
     */
    public static int classifyGroupId(String groupName, String channelName) {
        String lower = (groupName + " " + channelName).toLowerCase(Locale.ROOT);
        if (StringsKt.contains(lower, "vtv", false)) {
            return 0;
        }
        if (!StringsKt.contains(lower, "htv", false) && !StringsKt.contains(lower, "htvc", false)) {
            if (StringsKt.contains(lower, "sctv", false)) {
                return 2;
            }
            if (!StringsKt.contains(lower, "\u0111\u1ecba ph\u01b0\u01a1ng", false) && !StringsKt.contains(lower, "dia phuong", false)
                    && !StringsKt.contains(lower, "ltv", false) && !StringsKt.contains(lower, "thvl", false) && !StringsKt.contains(lower, "bptv", false)
                    && !StringsKt.contains(lower, "drth", false) && !StringsKt.contains(lower, "hanoitv", false)) {
                if (!StringsKt.contains(lower, "qu\u1ed1c t\u1ebf", false) && !StringsKt.contains(lower, "quoc te", false)
                        && !StringsKt.contains(lower, "n\u01b0\u1edbc ngo\u00e0i", false) && !StringsKt.contains(lower, "discovery", false)
                        && !StringsKt.contains(lower, "national geographic", false) && !StringsKt.contains(lower, "fox", false)
                        && !StringsKt.contains(lower, "hbo", false) && !StringsKt.contains(lower, "cinemax", false)
                        && !StringsKt.contains(lower, "axn", false) && !StringsKt.contains(lower, "cartoon", false)
                        && !StringsKt.contains(lower, "cnn", false) && !StringsKt.contains(lower, "bbc", false)) {
                    if (!StringsKt.contains(lower, "box", false) && !StringsKt.contains(lower, "phim", false) && !StringsKt.contains(lower, "movie", false)
                            && !StringsKt.contains(lower, "cinema", false) && !StringsKt.contains(lower, "h\u00e0i", false)) {
                        return 6;
                    }
                    return 5;
                }
                return 4;
            }
            return 3;
        }
        return 1;
    }
}
