package app.playlist;

import app.http.HttpHeaderUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.Pair;

/**
 * The playlist parser's URL helpers: a line's URL and headers, the DRM type in the player's
 * words, the path segments after a marker, and a query string's parameters.
 */
public final class PlaylistUrls {

    private PlaylistUrls() {
    }

    /**
     * Splits "url|Name=value&Other=value" at the first '|' into the trimmed URL and its headers.
     * A line without '|' gives the trimmed line and an empty map.
     */
    public static Pair splitUrlAndHeaders(String line) {
        // Only the first '|' splits, so any later '|' stays in the header text.
        int bar = line.indexOf('|');
        if (bar < 0) {
            return new Pair(line.trim(), Collections.emptyMap());
        }
        return new Pair(line.substring(0, bar).trim(), HttpHeaderUtil.parseQueryHeaders(line.substring(bar + 1)));
    }

    /** The DRM type in the player's words: widevine, clearkey or playready; null when blank. */
    public static String normalizeDrmType(String type) {
        if (type == null) {
            return null;
        }
        // Locale.ROOT keeps case folding the same on every device locale.
        String normalized = type.trim().toLowerCase(Locale.ROOT);
        if (normalized.length() == 0) {
            return null;
        }
        switch (normalized) {
            case "com.widevine.alpha":
                return "widevine";
            case "org.w3.clearkey":
                return "clearkey";
            case "com.microsoft.playready":
                return "playready";
            default:
                // Any other key system name is passed on trimmed and lowercased.
                return normalized;
        }
    }

    /**
     * How many non-empty path segments follow the segment named segment, so an Xtream
     * "http://host/live/user/pass/1.ts" gives 3 for "live"; 0 when the segment is absent.
     */
    public static int countSegmentsAfter(String url, String segment) {
        String path = url;
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            // The search starts after "://" so the scheme's slashes are skipped; a URL with no '/'
            // after the host gives an empty path and so 0.
            int slash = path.indexOf('/', schemeEnd + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        // The query and fragment are cut first, so "1.ts?p=/a/b" adds no segments.
        for (char end : new char[]{'?', '#'}) {
            int cut = path.indexOf(end);
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
        }
        // "/live/user/pass/1.ts" splits to "", "live", "user", "pass", "1.ts"; only the first
        // match counts, and empty parts from "//" are skipped.
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals(segment)) {
                int count = 0;
                for (int j = i + 1; j < parts.length; j++) {
                    if (parts[j].length() > 0) {
                        count++;
                    }
                }
                return count;
            }
        }
        return 0;
    }

    /** "a=1&b=x%20y" as {a=1, b=x y}, in order; a pair without '=' gets an empty value. */
    public static LinkedHashMap parseQuery(String query) {
        LinkedHashMap params = new LinkedHashMap();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // The split on '&' and '=' happens before decoding, so an encoded %26 or %3D stays
            // inside its name or value. A repeated name keeps its first position but takes the
            // later value.
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            if (name.length() > 0) {
                params.put(name, eq >= 0 ? decode(pair.substring(eq + 1)) : "");
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            // '+' becomes a space; a bad %-escape throws, and then the raw text is kept.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
