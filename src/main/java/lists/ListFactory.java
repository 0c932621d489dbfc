package lists;

/**
 * The collection helpers of collections.CollectionUtils under the name these callers use.
 */
public final class ListFactory extends collections.CollectionUtils {
}
