package app.update

import app.storage.IptvStorageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import app.agent.M3uParseCoroutine

class StatusCounter {
    suspend fun countSource(items: List<Pair<String, String>>, sourceId: String, sourceName: String, store: ChannelSources, countAlive: (Int, Int) -> Unit): SourceHealthReport {
        val total = items.size
        if (total == 0) {
            val report = SourceHealthReport(
                sourceId,
                sourceName,
                0,
                0,
                0,
                0,
                emptyList<ChannelHealth>()
            )
            SourceCacheRegistry.healthReports[sourceId] = report
            return report
        }

        val concurrency = 12
        val semaphore = j4.i_2(concurrency)
        val completedCount = kotlin.jvm.internal.Ref.IntRef()

        val task = ProbeAllCoroutine(
            items,
            semaphore,
            store,
            countAlive,
            total,
            completedCount
        )
        val resultsList = task()
        val alive = resultsList.count { it.isAlive }
        val dead = resultsList.count { !it.isAlive }

        val healthPercent = if (total > 0) (alive.toDouble() / total * 100).toInt() else 0

        val report = SourceHealthReport(
            sourceId,
            sourceName,
            total,
            alive,
            dead,
            healthPercent,
            resultsList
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
        deferreds.awaitAll().forEach { list ->
            items.addAll(list)
        }
    }
}
