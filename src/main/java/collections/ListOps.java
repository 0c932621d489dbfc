package collections;

/**
 * The collection helpers of CollectionUtils under the name these callers use.
 */
public final class ListOps extends CollectionUtils {
}
