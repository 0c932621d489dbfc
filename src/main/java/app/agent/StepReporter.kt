package app.agent

/**
 * Receives the progress of a discovery run. step is the stage number shown to the user ("6.1"
 * ... "6.4"), progress the overall percentage, subProgress the percentage inside the stage, and
 * current/total the items done in the stage.
 */
interface StepReporter {
    /**
     * ProbeReporter clamps both percentages to 0..100. current and total pass as given.
     */
    fun report(step: String, title: String, progress: Int, subProgress: Int, detail: String, current: Int, total: Int)
}
