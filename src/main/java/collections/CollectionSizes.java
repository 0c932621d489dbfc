package collections;

/**
 * The collection helpers of CollectionUtils under the name these callers use.
 */
public final class CollectionSizes extends CollectionUtils {
}
