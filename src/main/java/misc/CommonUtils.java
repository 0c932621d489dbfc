package misc;

import java.io.Closeable;
import java.io.Reader;

/**
 * Reading, closing and clamping helpers of the Kotlin library.
 */
public class CommonUtils {

    protected CommonUtils() {
    }

    /**
     * Reads the rest of the reader into a string; the reader is not closed.
     */
    public static String readText(Reader reader) {
        return kotlin.io.TextStreamsKt.readText(reader);
    }

    /**
     * Closes the resource after a use block; a failure to close is added as suppressed to the
     * failure that ended the block, when there was one.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    public static int clamp(int value, int min, int max) {
        return ranges.RangeUtils.coerceIn(value, min, max);
    }

    public static int coerceIn(int value, int min, int max) {
        return clamp(value, min, max);
    }
}
