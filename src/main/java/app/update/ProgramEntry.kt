package app.update

/** One programme of the EPG schedule: channel id, title and start/end times in epoch ms. */
data class ProgramEntry(
    @JvmField val channelId: String,
    @JvmField val title: String,
    @JvmField val startMs: Long,
    @JvmField val endMs: Long
)
