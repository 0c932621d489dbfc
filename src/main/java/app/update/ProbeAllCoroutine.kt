/*
 * Probes every (name, url) pair concurrently with one StreamProbeTask each. All tasks share the
 * given semaphore, lock, counter and progress callback.
 */
package app.update

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

class ProbeAllCoroutine(
    private val items: List<Pair<String, String>>,
    private val semaphore: Semaphore,
    private val lock: ChannelSources,
    private val onProgress: (Int, Int) -> Unit,
    private val total: Int,
    private val completed: Ref.IntRef
) {
    /**
     * awaitAll keeps item order in the result, and coroutineScope rethrows if any probe fails.
     */
    suspend operator fun invoke(): List<ChannelHealth> = coroutineScope {
        items.map { item ->
            async {
                StreamProbeTask(semaphore, lock, onProgress, total, item.first, item.second, completed).probeDirectUrl()
            }
        }.awaitAll()
    }
}
