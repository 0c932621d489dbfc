/*
 * Runs ProbeAllCoroutine over a source's (String, String) pairs, counts entries whose isAlive is
 * true or false, and caches the resulting SourceHealthReport in SourceCacheRegistry.healthReports
 * under sourceId. countSource passes its countAlive callback to the task as onProgress, caps
 * concurrency with a 12-permit semaphore and passes store as the lock. collectChannels starts one
 * async M3uParseCoroutine per JSON array index and merges every parsed list into the caller's
 * list.
 */
package app.update

import app.storage.IptvStorageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONArray
import app.agent.M3uParseCoroutine
import app.update.records.SourceHealthReport

class StatusCounter {
    suspend fun countSource(items: List<Pair<String, String>>, sourceId: String, sourceName: String, store: ChannelSources, countAlive: (Int, Int) -> Unit): SourceHealthReport {
        val total = items.size
        // With no items nothing is probed, but a zeroed report still replaces any cached report
        // for this sourceId.
        if (total == 0) {
            val report = SourceHealthReport(
                sourceId = sourceId,
                sourceName = sourceName,
                total = 0,
                alive = 0,
                dead = 0,
                healthPercent = 0,
                channels = emptyList()
            )
            SourceCacheRegistry.healthReports[sourceId] = report
            return report
        }

        val concurrency = 12
        val semaphore = Semaphore(concurrency)
        // The task updates this counter as its completed count, next to total.
        val completedCount = kotlin.jvm.internal.Ref.IntRef()

        val task = ProbeAllCoroutine(
            items = items,
            semaphore = semaphore,
            lock = store,
            onProgress = countAlive,
            total = total,
            completed = completedCount
        )
        val resultsList = task()
        val alive = resultsList.count { it.isAlive }
        val dead = resultsList.count { !it.isAlive }

        // Integer conversion truncates, so 2 alive of 3 gives 66.67 and stores 66.
        val healthPercent = if (total > 0) (alive.toDouble() / total * 100).toInt() else 0

        val report = SourceHealthReport(
            sourceId = sourceId,
            sourceName = sourceName,
            total = total,
            alive = alive,
            dead = dead,
            healthPercent = healthPercent,
            channels = resultsList
        )

        // lưu kết quả vào StatusStore
        SourceCacheRegistry.healthReports[sourceId] = report

        return report
    }

    private suspend fun CoroutineScope.collectChannels(
        count: Int,
        array: JSONArray,
        store: IptvStorageManager,
        sourceType: String,
        items: ArrayList<Pair<String, String>>
    ) {
        val deferreds = ArrayList<Deferred<List<Pair<String, String>>>>()
        var i = 0
        while (i < count) {
            val task = M3uParseCoroutine(array, i, store, sourceType)
            deferreds.add(async { task() })
            i++
        }
        // awaitAll returns results in the order the tasks were started, so pairs land in array
        // index order.
        deferreds.awaitAll().forEach { list ->
            items.addAll(list)
        }
    }
}
