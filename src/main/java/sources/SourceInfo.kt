package sources

/** A custom source as the source screens see it. */
typealias SourceInfo = app.update.SourceEntry
