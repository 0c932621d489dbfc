package numbers;

/**
 * The range helpers of ranges.RangeUtils under the name these callers use.
 */
public final class RangeUtils extends ranges.RangeUtils {
}
