package app.agent

import android.content.Context
import app.storage.IptvStorageManager

// The agent host is an IptvStorageManager of kind 21: the application context in primary and the
// tool host (ToolDispatcher) in secondary.

val IptvStorageManager.appContext: Context
    get() = primary as Context

/**
 * Both getters cast unchecked, so a host of another kind throws ClassCastException.
 */
val IptvStorageManager.toolDispatcher: ToolDispatcher
    get() = secondary as ToolDispatcher
