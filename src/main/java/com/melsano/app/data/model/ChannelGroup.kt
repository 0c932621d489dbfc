package com.melsano.app.data.model

/**
 * Domain model đại diện cho nhóm kênh (danh mục kênh).
 */
data class ChannelGroup(
    val id: Int,
    val name: String,
)
