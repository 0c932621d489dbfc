package ranges;

/**
 * Range helpers of kotlin.ranges.
 */
public class RangeUtils {

    protected RangeUtils() {
    }

    /**
     * The value limited to [min, max]; throws IllegalArgumentException when min is above max.
     */
    public static int coerceIn(int value, int min, int max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
