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
)
