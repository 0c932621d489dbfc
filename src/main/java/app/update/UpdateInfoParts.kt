package app.update

/** The parts of an UpdateInfo in the order of its constructor, for destructuring. */
operator fun UpdateInfo.component1(): String = remoteVersion

operator fun UpdateInfo.component2(): String = changelog

operator fun UpdateInfo.component3(): String = apkUrl

/**
 * UpdateCheckTask destructures all four parts in this order, so reordering them changes which
 * value it treats as the hash.
 */
operator fun UpdateInfo.component4(): String = sha256
