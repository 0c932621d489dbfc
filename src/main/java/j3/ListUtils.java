package j3;

/**
 * The collection helpers of collections.CollectionUtils under the name these callers use.
 */
public final class ListUtils extends collections.CollectionUtils {
}
