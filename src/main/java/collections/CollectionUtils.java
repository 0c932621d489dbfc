package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import core.CandidatePair;

/**
 * The kotlin.collections helpers the callers use, under each of the names they call them by.
 * The alias classes of this package extend it and add nothing.
 */
public class CollectionUtils {

    protected CollectionUtils() {
    }

    public static List take(Iterable items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static List toList(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static List toList(Object[] items) {
        return ArraysKt.toList(items);
    }

    /**
     * A new ArrayList with the items, which the caller may change.
     */
    public static ArrayList toMutableList(Iterable items) {
        if (items instanceof Collection) {
            return new ArrayList((Collection) items);
        }
        return (ArrayList) CollectionsKt.toCollection(items, new ArrayList());
    }

    /**
     * A fixed-size list over the array, in order.
     */
    public static List asList(Object[] items) {
        return CollectionsKt.listOf(items);
    }

    public static List of(Object[] items) {
        return asList(items);
    }

    public static List fromArray(Object[] items) {
        return asList(items);
    }

    /**
     * A one-element list; an array passed here is the single element, not the items.
     */
    public static List listOf(Object item) {
        return CollectionsKt.listOf(item);
    }

    public static Object getOrNull(List items, int index) {
        return CollectionsKt.getOrNull(items, index);
    }

    public static Object first(List items) {
        return CollectionsKt.first(items);
    }

    public static int lastIndex(List items) {
        return CollectionsKt.getLastIndex(items);
    }

    /**
     * The size when the items are a Collection, otherwise 10: a starting capacity for a copy.
     */
    public static int sizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizeOf(Iterable items) {
        return sizeOrDefault(items);
    }

    /**
     * The HashMap capacity that holds this many entries without growing.
     */
    public static int capacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static int indexOf(Object[] items, Object item) {
        return ArraysKt.indexOf(items, item);
    }

    public static List sorted(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /**
     * The items joined with the separator, each passed through transform when it is not null.
     * The last int only marks which Kotlin defaults the call left out (no prefix, postfix or limit).
     */
    public static String joinToString(Iterable items, String separator, Function1 transform, int defaults) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", transform);
    }

    public static String join(Iterable items, String separator, Function1 transform, int defaults) {
        return joinToString(items, separator, transform, defaults);
    }

    public static byte[] toByteArray(Collection bytes) {
        return CollectionsKt.toByteArray(bytes);
    }

    /**
     * A map of each pair's first to its second, in the order of the pairs; a later pair with the
     * same first replaces the value.
     */
    public static Map mapOf(CandidatePair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(capacity(pairs.length));
        for (CandidatePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static Map ofPairs(CandidatePair[] pairs) {
        return mapOf(pairs);
    }
}
