package app.agent

import android.content.Context
import app.storage.IptvStorageManager

// The agent host is an IptvStorageManager of kind 21: the application context in primary and the
// tool host (ToolDispatcher) in secondary.

val IptvStorageManager.appContext: Context
    get() = primary as Context

fun IptvStorageManager.getTool(): ToolDispatcher = secondary as ToolDispatcher

val IptvStorageManager.dispatcher: ToolDispatcher
    get() = getTool()

val IptvStorageManager.toolDispatcher: ToolDispatcher
    get() = getTool()
