package android.support.v4.media.session;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.TypefaceCompatUtil;

import app.http.HttpHeaderUtil;

import kotlin.Pair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

/**
 * Static helpers merged into one holder: Kotlin runtime and collection calls, two core font-file
 * helpers, material's colour lookup, and the app's URL helpers (v, U, q, Y). Also the base type of
 * the corner treatments.
 */
public class b_2 {

    public static void l0(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object r(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static List R(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static Set f0(Object[] elements) {
        return SetsKt.setOf(elements);
    }

    public static int m(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    public static void h(Appendable appendable, Object element, kotlin.jvm.functions.Function1 transform) {
        StringsKt.appendElement(appendable, element, transform);
    }

    public static File J(Context context) {
        return TypefaceCompatUtil.getTempFile(context);
    }

    public static boolean o(File file, Resources resources, int id) {
        return TypefaceCompatUtil.copyToFile(file, resources, id);
    }

    /** A colour state list from a styled attribute, through AppCompat when it names a resource. */
    public static ColorStateList x(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * material's font weight adjustment: from API 31 a typeface with the configuration's weight
     * adjustment added (kept within 1..1000), otherwise null when there is nothing to adjust.
     */
    public static Typeface S(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && configuration.fontWeightAdjustment != 0) {
            int weight = Math.min(Math.max(typeface.getWeight() + configuration.fontWeightAdjustment, 1), 1000);
            return Typeface.create(typeface, weight, typeface.isItalic());
        }
        return null;
    }

    /**
     * Splits "url|Name=value&Other=value" at the first '|' into the trimmed URL and its headers.
     * A line without '|' gives the trimmed line and an empty map.
     */
    public static Pair v(String line) {
        int bar = line.indexOf('|');
        if (bar < 0) {
            return new Pair(line.trim(), Collections.emptyMap());
        }
        return new Pair(line.substring(0, bar).trim(), HttpHeaderUtil.parseQueryHeaders(line.substring(bar + 1)));
    }

    /** The DRM type in the player's words: widevine, clearkey or playready; null when blank. */
    public static String U(String type) {
        if (type == null) {
            return null;
        }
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
                return normalized;
        }
    }

    /**
     * How many non-empty path segments follow the segment named segment, so an Xtream
     * "http://host/live/user/pass/1.ts" gives 3 for "live"; 0 when the segment is absent.
     */
    public static int q(String url, String segment) {
        String path = url;
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            int slash = path.indexOf('/', schemeEnd + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        for (char end : new char[]{'?', '#'}) {
            int cut = path.indexOf(end);
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
        }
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
    public static LinkedHashMap Y(String query) {
        LinkedHashMap params = new LinkedHashMap();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            if (name.length() > 0) {
                params.put(name, eq >= 0 ? decode(pair.substring(eq + 1)) : "");
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
