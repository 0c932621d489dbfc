package app.update

import app.ai.explore.ChannelDialogLambda

/**
 * Progress of the health check of one source group: passes the group's name and position among
 * all groups, with the channels checked so far, to the check dialog.
 */
class GroupProgressReporter(
    private val dialog: ChannelDialogLambda,
    private val group: SourceTask,
    private val index: Int,
    private val count: Int
) : (Int, Int) -> Unit {

    override fun invoke(checked: Int, total: Int) {
        dialog.invoke(group.name, index + 1, count, checked, total)
    }
}
