package com.melsano.app.data.model

/**
 * Domain model đại diện cho một kênh.
 */
data class Channel(
    val id: Int,
    val name: String,
    val urlSource1: String = "",
    val urlSource2: String = "",
    val urlSource3: String = "",
    val urlSource4: String = "",
    val urlSource5: String = "",
    val urlSource6: String = "",
    val urlSourceCustom: String = "",
    val groupId: Int = 0,
    /** Danh sách URL tùy chỉnh. */
    val urlSourceCustomList: List<String> = emptyList(),
    val logoRes: Int = 0,
    /** HTTP headers. */
    val headers: Map<String, String> = emptyMap(),
    /** DRM type. */
    val drmType: String? = null,
    /** DRM key. */
    val drmKey: String? = null,
    /** DRM license URL. */
    val drmLicenseUrl: String? = null,
    /** Manifest type. */
    val manifestType: String? = null,
    /** User-Agent. */
    val userAgent: String? = null,
    /** Referer. */
    val referer: String? = null,
    /** URL logo kênh. Nullable. */
    val logoUrl: String? = null,
) {
    /**
     * The default-argument constructor in the form Java callers write it: a set bit `i` of [mask]
     * takes the default of parameter `i` instead of the value passed.
     */
    constructor(
        id: Int, name: String, urlSource1: String?, urlSource2: String?, urlSource3: String?, urlSource4: String?,
        urlSource5: String?, urlSource6: String?, urlSourceCustom: String?, groupId: Int, urlSourceCustomList: List<String>?,
        logoRes: Int, headers: Map<String, String>?, drmType: String?, drmKey: String?, drmLicenseUrl: String?,
        manifestType: String?, userAgent: String?, referer: String?, logoUrl: String?, mask: Int, marker: Any?,
    ) : this(
        id, name, mask.pick(2, urlSource1, ""), mask.pick(3, urlSource2, ""), mask.pick(4, urlSource3, ""),
        mask.pick(5, urlSource4, ""), mask.pick(6, urlSource5, ""), mask.pick(7, urlSource6, ""),
        mask.pick(8, urlSourceCustom, ""), mask.pick(9, groupId, 0), mask.pick(10, urlSourceCustomList, emptyList()),
        mask.pick(11, logoRes, 0), mask.pick(12, headers, emptyMap()), mask.pick(13, drmType, null),
        mask.pick(14, drmKey, null), mask.pick(15, drmLicenseUrl, null), mask.pick(16, manifestType, null),
        mask.pick(17, userAgent, null), mask.pick(18, referer, null), mask.pick(19, logoUrl, null),
    )
}

@Suppress("UNCHECKED_CAST")
private fun <T> Int.pick(bit: Int, value: T?, default: T): T = if (this and (1 shl bit) != 0) default else value as T
