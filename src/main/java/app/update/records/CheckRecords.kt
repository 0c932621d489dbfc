package app.update.records

import app.update.ChannelHealth
import app.update.ChannelSources
import app.update.ProbeAllCoroutine
import app.update.SourceHealthReport
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Semaphore

/*
 * Kotlin-side constructors of the source health check, for the callers that build them with
 * named arguments. They keep the records' field order; only the argument names differ.
 */

/** The health of one source: its id and name, channels checked, alive, dead, percent alive, per-channel results. */
fun SourceHealthReport(
    sourceId: String,
    sourceName: String,
    total: Int,
    alive: Int,
    dead: Int,
    healthPercent: Int,
    channels: List<ChannelHealth>
): SourceHealthReport = app.update.SourceHealthReport(sourceId, sourceName, total, alive, dead, healthPercent, channels)

/**
 * The probes of one source's (name, url) items, at most as many at once as the semaphore allows,
 * as a block for coroutineScope; progress goes to stats as (checked, total).
 */
fun CountTask(
    items: List<Pair<String, String>>,
    client: Semaphore,
    resources: ChannelSources,
    stats: (Int, Int) -> Unit,
    updateFn: Int,
    currentPos: Ref.IntRef
): suspend CoroutineScope.() -> List<ChannelHealth> = { ProbeAllCoroutine(items, client, resources, stats, updateFn, currentPos)() }
