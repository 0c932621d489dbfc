package app.update

/**
 * What the safe mode did after a failed custom source: why it was triggered, whether it was, and
 * whether a saved snapshot of the previous playlist was there to roll back to.
 */
data class SafeModeStatus(
    val reason: String,
    val triggered: Boolean,
    val snapshotAvailable: Boolean
)
