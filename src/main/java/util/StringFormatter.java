package util;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

/**
 * String building and hashing steps shared by the generated equals/hashCode/toString methods and
 * by the message texts. Several names lead to the same step; the subclasses only add a name.
 */
public class StringFormatter {

    protected StringFormatter() {
    }

    /**
     * One step of a generated hashCode: adds the hash of the string (0 for null) and multiplies.
     */
    public static int e(int acc, int mul, String value) {
        return (acc + (value == null ? 0 : value.hashCode())) * mul;
    }

    public static int hashCombine(int acc, int mul, String value) {
        return e(acc, mul, value);
    }

    public static int combineHash(int acc, int mul, String value) {
        return e(acc, mul, value);
    }

    public static int mixHash(int acc, int mul, String value) {
        return e(acc, mul, value);
    }

    /**
     * One step of a generated hashCode for an int field: (acc + value) * mul.
     */
    public static int d(int value, int acc, int mul) {
        return (acc + value) * mul;
    }

    public static int mixIntHash(int value, int acc, int mul) {
        return d(value, acc, mul);
    }

    /**
     * Starts a toString text with five parts; the caller appends the rest.
     */
    public static StringBuilder m(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        return m(a, b, c, d, e);
    }

    public static StringBuilder startBuilder(String a, String b, String c, String d, String e) {
        return m(a, b, c, d, e);
    }

    public static void r(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        r(sb, a, b, c, d);
    }

    /**
     * Appends the last two parts and returns the finished text.
     */
    public static String finish(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * The number between a prefix and a suffix, e.g. (" | ", " FPS", 25) gives " | 25 FPS".
     */
    public static String wrap(String prefix, String suffix, int number) {
        return prefix + number + suffix;
    }

    public static String surround(String prefix, String suffix, int number) {
        return wrap(prefix, suffix, number);
    }

    public static String formatWithNumber(String prefix, String suffix, int number) {
        return wrap(prefix, suffix, number);
    }

    public static String format(String prefix, String suffix, int number) {
        return wrap(prefix, suffix, number);
    }

    /**
     * The number after a prefix, e.g. (3, "Nguồn ") gives "Nguồn 3".
     */
    public static String g(int number, String prefix) {
        return prefix + number;
    }

    public static String prefixed(int number, String prefix) {
        return g(number, prefix);
    }

    /**
     * The text in lower case for the given locale; the first locale and the two names are what the
     * Kotlin call site carried (the locale constant and the call named in its null-check message).
     */
    public static String l(Locale locale, String localeName, String text, Locale target, String callName) {
        String lowered = text.toLowerCase(target);
        Intrinsics.checkNotNullExpressionValue(lowered, callName);
        return lowered;
    }

    public static String lowerCase(Locale locale, String localeName, String text, Locale target, String callName) {
        return l(locale, localeName, text, target, callName);
    }
}
