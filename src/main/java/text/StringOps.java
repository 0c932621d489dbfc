package text;

import java.util.List;

import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;
import sequences.LineSequence;

/**
 * Searching, trimming and splitting of character sequences, as kotlin.text does them. The int
 * flags some callers pass (6) only mark the Kotlin defaults: start at 0, case-sensitive.
 */
public final class StringOps {

    private StringOps() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence trimmed(CharSequence text) {
        return trim(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean containsText(CharSequence text, CharSequence other, boolean ignoreCase) {
        return contains(text, other, ignoreCase);
    }

    public static String removePrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static int indexOf(CharSequence text, char c, int defaults) {
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static int indexOfChar(CharSequence text, char c, int defaults) {
        return indexOf(text, c, defaults);
    }

    public static int lastIndexOf(CharSequence text, char c) {
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    public static int lastIndexOfChar(CharSequence text, char c) {
        return lastIndexOf(text, c);
    }

    public static List split(CharSequence text, String[] delimiters, int defaults) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static List splitBy(CharSequence text, String[] delimiters, int defaults) {
        return split(text, delimiters, defaults);
    }

    public static List split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static List splitOnChars(CharSequence text, char[] delimiters) {
        return split(text, delimiters);
    }

    public static String substringAfter(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /**
     * The path segment without its file extension, so "index.m3u8" gives "index".
     */
    public static String normalizeSegment(String segment) {
        return StringsKt.substringBeforeLast(segment, ".", segment);
    }

    /**
     * Rejects a negative split limit, as the Kotlin split does before it starts.
     */
    public static void checkLimit(int limit) {
        StringsKt.requireNonNegativeLimit(limit);
    }

    /**
     * The lines of the text, split at \r\n, \n and \r, produced lazily.
     */
    public static LineSequence lines(CharSequence text) {
        return new LineSequence(
                kotlin.sequences.SequencesKt.asIterable(StringsKt.lineSequence(text)), LineMapper.INSTANCE);
    }

    /**
     * The per-line step of lines(): each line is handed on as it is.
     */
    static final class LineMapper extends Lambda implements Function1 {
        static final LineMapper INSTANCE = new LineMapper();

        LineMapper() {
            super(1);
        }

        @Override
        public Object invoke(Object line) {
            return (String) line;
        }
    }
}
