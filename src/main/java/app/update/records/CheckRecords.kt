package app.update.records

import app.update.ChannelHealth
import app.update.SourceHealthReport

/**
 * SourceHealthReport with named arguments, in the record's field order: the source's id and name,
 * channels checked, alive, dead, percent alive, per-channel results.
 */
fun SourceHealthReport(
    sourceId: String,
    sourceName: String,
    total: Int,
    alive: Int,
    dead: Int,
    healthPercent: Int,
    channels: List<ChannelHealth>
): SourceHealthReport = app.update.SourceHealthReport(sourceId, sourceName, total, alive, dead, healthPercent, channels)
