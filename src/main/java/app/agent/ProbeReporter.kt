package app.agent

/**
 * Step reporter of one discovery session: every report becomes a AgentProgress handed to sink,
 * the dialog's progress callback, which shows it under the two progress bars. The session's
 * start time and its list of found streams travel with the reporter for the tool tasks.
 */
class ProbeReporter(
    val sessionStart: Long,
    private val sink: (AgentProgress) -> Unit,
    val found: MutableList<StreamCandidate>
) : StepReporter {

    override fun report(step: String, title: String, progress: Int, subProgress: Int, detail: String, current: Int, total: Int) {
        // Both percentages are clamped to 0..100, so 130 becomes 100 and -5 becomes 0. current and
        // total pass unchanged.
        sink(AgentProgress(step, title, progress.coerceIn(0, 100), subProgress.coerceIn(0, 100), detail, current, total))
    }
}
