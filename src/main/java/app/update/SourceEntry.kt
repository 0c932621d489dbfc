package app.update

/**
 * One custom IPTV source of the user (or one saved by the AI tools as "internal://..."), as kept
 * in the custom_sources_json preference: id, display name and playlist URL.
 */
data class SourceEntry(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val url: String
) {
    /** Saved sources are always in use; there is no switch to turn one off. */
    @JvmField val enabled: Boolean = true
}
