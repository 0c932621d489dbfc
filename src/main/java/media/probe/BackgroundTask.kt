/*
 * Runs one of four suspended tasks picked by an integer kind, casting the untyped payload to the
 * type that kind expects, so a payload of another type throws ClassCastException. Kind 0 awaits a
 * Deferred, kind 1 checks for an app update, kind 2 returns visible channels, and every other kind
 * downloads a playlist and matches its entries.
 */
package media.probe

import android.util.Log
import app.update.SourceStore
import app.update.ChannelProvider
import com.melsano.app.data.model.Channel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.playlist.ChannelMatcher
import app.playlist.PlaylistSources
import app.playlist.UpstreamSource
import app.update.AppUpdateHelper

suspend fun runBackgroundTask(kind: Int, payload: Any): Any? = when (kind) {
    0 -> {
        // Waits for the deferred result.
        (payload as Deferred<*>).await()
    }

    1 -> {
        // Background update check when Settings opens.
        val helper = payload as AppUpdateHelper
        try {
            val result = withContext(Dispatchers.IO) {
                helper.fetchUpdateInfo()
            }
            // A null result or a version that is not newer shows nothing.
            if (result != null && helper.isNewerVersion(result.remoteVersion)) {
                // The dialog is shown through post because the fetch above ran on the IO
                // dispatcher.
                helper.post {
                    helper.showUpdateDialog(
                        result.remoteVersion,
                        result.apkUrl,
                        result.changelog,
                        false,
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception from the check is logged and swallowed, so this branch yields Unit
            // either way.
            Log.w("AppUpdateHelper", "Lỗi kiểm tra cập nhật ngầm khi mở Cài đặt: ${e.message}")
        }
        Unit
    }

    2 -> {
        // Copies of the loaded channels whose group passes the filter.
        val store = payload as SourceStore
        // When the shared list is empty, it is loaded once and read again; if loading adds
        // nothing, the result is an empty list.
        val channels = ChannelProvider.channels.ifEmpty {
            ChannelProvider.loadChannels(store.context)
            ChannelProvider.channels
        }.map { it.copy() }
        val included = mutableListOf<Channel>()
        for (ch in channels) {
            if (store.isGroupVisible(ch.groupId)) included.add(ch)
        }
        included

    }

    else -> {
        // Fetch the playlist and collect (keyword, URL) pairs for entries
        // whose name and URL match a keyword.
        val source = payload as UpstreamSource
        val m3uUrl = source.url
        val text = withContext(Dispatchers.IO) {
            PlaylistSources.downloadText(m3uUrl)
        }
        val parsed = mutableListOf<Pair<String, String>>()
        // A failed download (null text) yields an empty list.
        if (text != null) {
            val lines = text.lineSequence().iterator()
            // Holds the name from the latest #EXTINF line and is cleared after each URL, so a URL
            // with no #EXTINF line before it is matched against an empty name.
            var nextName = ""
            while (lines.hasNext()) {
                val line = lines.next().trim()
                when {
                    line.startsWith("#EXTINF", ignoreCase = true) -> {
                        // The last comma is used, so for `#EXTINF:-1 tvg-name="A,B",News HD` the
                        // name is "News HD"; with no comma the whole line is kept.
                        val comma = line.lastIndexOf(',')
                        nextName = if (comma >= 0) line.substring(comma + 1).trim() else line
                    }
                    line.startsWith("http://", ignoreCase = true) ||
                        line.startsWith("https://", ignoreCase = true) -> {
                        // One URL can add several pairs, one for each key it matches.
                        for (key in ChannelMatcher.channelAliases.keys) {
                            if (ChannelMatcher.matchesChannel(key, nextName, line)) {
                                parsed.add(key to line)
                            }
                        }
                        nextName = ""
                    }
                }
            }
        }
        parsed
    }

}
