package app.agent

/**
 * Receives the agent's timeline: what it thinks, which tool it calls and what came back.
 * detail carries the raw tool arguments or output when there is any.
 */
interface AgentLogger {
    /**
     * message is never null; detail is null when there is nothing extra.
     */
    fun log(type: AgentEventType, message: String, detail: String?)
}
