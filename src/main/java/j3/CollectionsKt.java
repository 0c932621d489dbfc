package j3;

/**
 * The collection helpers of collections.CollectionUtils under the name these callers use.
 */
public final class CollectionsKt extends collections.CollectionUtils {
}
