package app.agent

/**
 * Logger of one discovery session. Every entry is time-stamped, kept in the session's list and
 * handed to onUpdate, which shows it in the live log of the dialog. Tool tasks log from several
 * coroutines at once, so the list is only touched under its own lock.
 */
class EventLogger(
    private val entries: MutableList<LogEntry>,
    private val onUpdate: (LogEntry) -> Unit
) : AgentLogger {

    override fun log(type: AgentEventType, message: String, detail: String?) {
        val entry = LogEntry(type, message, detail, System.currentTimeMillis())
        synchronized(entries) {
            entries.add(entry)
        }
        // Called outside the lock on the logging thread, so a slow listener never blocks other
        // loggers.
        onUpdate(entry)
    }
}
