package app.playlist

/** Lock shared by the stream checks of one scan around their shared counters. */
internal object ScanCounterLock
