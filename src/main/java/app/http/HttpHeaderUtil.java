/*
 * Turns untrusted text into HTTP header names and values. parseQueryHeaders splits "a=b&c=d" text
 * into pairs, URL-decodes each value, keeps only token characters in names and strips control
 * characters from values; sanitizeHeaderMap applies the same two filters to an existing map. Both
 * build LinkedHashMaps, so order is kept and a later name that filters to the same string
 * overwrites the earlier one.
 */
package app.http;

import kotlin.text.StringsKt;

import kotlin.collections.MapsKt;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class HttpHeaderUtil {
    // Marks the characters allowed in an HTTP header token.
    public static final boolean[] tokenCharTable;

    static {
        // Indexed by character code 0 to 255; each loop's end character is exclusive, so the three
        // loops cover 0-9, a-z and A-Z.
        boolean[] table = new boolean[256];
        for (char c = '0'; c < ':'; c = (char) (c + 1)) {
            table[c] = true;
        }
        for (char c = 'a'; c < '{'; c = (char) (c + 1)) {
            table[c] = true;
        }
        for (char c = 'A'; c < '['; c = (char) (c + 1)) {
            table[c] = true;
        }
        // 15 is the length of the symbol string.
        for (int i = 0; i < 15; i++) {
            table["!#$%&'*+-.^_`|~".charAt(i)] = true;
        }
        tokenCharTable = table;
    }

    public static Map parseQueryHeaders(String queryString) {
        int equalsIndex;
        if (queryString == null || StringsKt.isBlank(queryString)) {
            return MapsKt.emptyMap();
        }
        LinkedHashMap headers = new LinkedHashMap();
        // Empty pieces from "&&" or a trailing "&" are skipped by the length check below.
        Iterator it = StringsKt.split(queryString, new String[]{"&"}, false, 0).iterator();
        while (it.hasNext()) {
            String pair = StringsKt.trim((String) it.next()).toString();
            // Pieces without '=' are dropped, and only the first '=' splits, so "x=a=b" gives
            // value "a=b".
            if (pair.length() != 0 && (equalsIndex = StringsKt.indexOf(pair, '=', 0, false)) != -1) {
                String name = StringsKt.trim(pair.substring(0, equalsIndex)).toString();
                String value = StringsKt.trim(pair.substring(equalsIndex + 1)).toString();
                try {
                    // Decoding turns '+' into a space and %XX into characters; a malformed escape
                    // throws, and the raw value is kept.
                    String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
                    value = decoded;
                } catch (Exception ignored) {
                }
                // Sanitizing after decoding removes control characters produced by escapes, e.g.
                // "ab%0D%0Acd" becomes "abcd".
                String sanitizedValue = sanitizeHeaderValue(value);
                String headerName = filterTokenChars(name);
                // A name with no token characters, e.g. "é", filters to empty and the pair is
                // dropped.
                if (headerName.length() > 0) {
                    headers.put(headerName, sanitizedValue);
                }
            }
        }
        return headers;
    }

    /**
     * Drops non-token characters instead of rejecting the name, e.g. "X Forwarded:For" becomes
     * "XForwardedFor".
     */
    public static String filterTokenChars(String key) {
        if (key == null || StringsKt.isBlank(key)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(key.length());
        String trimmed = StringsKt.trim(key).toString();
        int length = trimmed.length();
        for (int i = 0; i < length; i++) {
            char ch = trimmed.charAt(i);
            boolean[] table = tokenCharTable;
            // The range check keeps characters above 255 from indexing past the table.
            if (ch >= 0 && ch < 256 && table[ch]) {
                sb.append(ch);
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    /**
     * Keeps only codes 33 to 126, so spaces and all non-ASCII characters are removed too.
     */
    public static String filterVisibleChars(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        String trimmed = StringsKt.trim(value).toString();
        int length = trimmed.length();
        for (int i = 0; i < length; i++) {
            char ch = trimmed.charAt(i);
            if ('!' <= ch && ch < 127) {
                sb.append(ch);
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public static String sanitizeHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Keeps tab, space through '~', and every character from 128 up; other control
            // characters, including CR and LF, and DEL are removed before the result is trimmed.
            if (ch == '\t' || (' ' <= ch && ch < 127) || ch >= 128) {
                sb.append(ch);
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return StringsKt.trim(result).toString();
    }

    public static Map sanitizeHeaderMap(LinkedHashMap headers) {
        if (headers.isEmpty()) {
            // An empty input returns an empty map rather than a new copy.
            return MapsKt.emptyMap();
        }
        LinkedHashMap sanitized = new LinkedHashMap(headers.size());
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Null keys and values become "", and entries whose name filters to empty are dropped.
            String headerName = filterTokenChars(key);
            String sanitizedValue = sanitizeHeaderValue(value);
            if (headerName.length() > 0) {
                sanitized.put(headerName, sanitizedValue);
            }
        }
        return sanitized;
    }

    /** URL-decodes a query value as UTF-8; a value that fails to decode is kept as it is. */
    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return value;
        }
    }
}
