package app.agent

/** One line of the AI agent's timeline, as logged by EventLogger and shown by the log listener. */
data class LogEntry(
    @JvmField val type: AgentEventType,
    @JvmField val message: String,
    @JvmField val detail: String?,
    @JvmField val timeMs: Long
)
