package app.agent

/**
 * Result of one discovery run: whether streams were found and saved, the streams themselves
 * (deduplicated) and the run's log or playlist list as collected along the way.
 */
data class AgentOutcome(
    val saved: Boolean,
    val channels: List<StreamCandidate>,
    val logs: List<*>
)
