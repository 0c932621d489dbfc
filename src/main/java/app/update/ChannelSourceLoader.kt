/*
 * Builds a list of stream groups and probes each one to produce a health report per group key.
 * Four fixed groups are drawn from channels with groupId 0, one per URL slot, and one group is
 * added for each stored source. Groups are probed one after another on the IO dispatcher, and
 * progress goes to the dialog through ProgressUpdater.
 */
package app.update

import com.melsano.app.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelSourceLoader(
    private val activity: MainActivity,
    private val dialog: app.ai.explore.ChannelDialogLambda
) {
    suspend fun load(): Map<String, SourceHealthReport> = activity.run {
        val ctx = applicationContext
        val store = SourceStore(ctx)
        // Channels are loaded only when the provider's list is empty, so a list that is already
        // populated is reused.
        if (ChannelProvider.channels.isEmpty()) ChannelProvider.loadChannels(ctx)
        val vtvBase = ChannelProvider.channels.filter { it.groupId == 0 }

        val sources = store.getSources()
        val list = mutableListOf<SourceTask>()
        
        // Each fixed group pairs a channel name with one URL slot and drops any channel whose slot
        // is empty. For example, three channels where only two have urlSource1 give a group of
        // two.
        list.add(SourceTask("vtv_1", "Nguồn 1: FPT Play (FHD)",
            vtvBase.map { Pair(it.name, it.urlSource1) }.filter { it.second.isNotEmpty() }))
        list.add(SourceTask("vtv_2", "Nguồn 2: FPT Play (Adaptive)",
            vtvBase.map { Pair(it.name, it.urlSource2) }.filter { it.second.isNotEmpty() }))
        list.add(SourceTask("vtv_3", "Nguồn 3: FPT VIP CDN",
            vtvBase.map { Pair(it.name, it.urlSource3) }.filter { it.second.isNotEmpty() }))
        list.add(SourceTask("vtv_4", "Nguồn 4: VTVDigital",
            vtvBase.map { Pair(it.name, it.urlSource4) }.filter { it.second.isNotEmpty() }))

        for (src in sources) {
            list.add(SourceTask(src.id, src.name, ChannelSources.build(ctx, src)))
        }

        var resultMap = mutableMapOf<String, SourceHealthReport>()
        // Each withContext suspends until its group's count finishes, so groups never overlap. A
        // repeated key overwrites the earlier report in the map.
        list.forEachIndexed { index, src ->
            // Reports probe progress for this group together with its position among all groups
            val progress = ProgressUpdater(dialog, src, index, list.size) as (Int, Int) -> Unit
            resultMap[src.key] = withContext(Dispatchers.IO) {
                StatusCounter().countSource(src.channels as List<Pair<String, String>>, src.key, src.name, ChannelSources, progress)
            }
        }
        resultMap
    }
}
