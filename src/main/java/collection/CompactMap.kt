package collection

/** androidx.collection.SimpleArrayMap with any keys and values. */
typealias CompactMap = androidx.collection.SimpleArrayMap<Any?, Any?>
