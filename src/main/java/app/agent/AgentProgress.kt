package app.agent

/** One progress update of the AI agent, shown under the dialog's progress bars. */
data class AgentProgress(
    @JvmField val step: String,
    @JvmField val title: String,
    @JvmField val progress: Int,
    @JvmField val subProgress: Int,
    @JvmField val detail: String,
    @JvmField val current: Int = 0,
    @JvmField val total: Int = 0
)
