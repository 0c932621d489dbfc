package app.agent

/**
 * Kind of one line in the agent timeline: a thought of the model, a tool call, the tool's answer
 * or the final decision of a run.
 */
enum class AgentEventType {
    THOUGHT,
    ACTION,
    RESULT,
    /**
     * Any type without its own case in AgentLogAppendTask shares this one's prefix.
     */
    FINAL_DECISION
}
