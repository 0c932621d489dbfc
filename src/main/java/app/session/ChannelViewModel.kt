package app.session

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import app.update.SourceChannelsCoroutine
import app.update.SourceStore
import com.melsano.app.data.model.Channel
import com.melsano.app.data.model.PlaybackUiState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of the player screen: the merged channel list, the channel on screen, the latest play
 * command and the playback state shown by the banner. MainActivityLaunchBlock collects the four
 * flows while the activity is started.
 */
class ChannelViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField val appContext: Context = application.applicationContext
    @JvmField val settings: SourceStore = SourceStore(application)

    @JvmField val channels: MutableStateFlow<List<Channel>> = MutableStateFlow(emptyList())
    @JvmField val currentChannel: MutableStateFlow<Channel?> = MutableStateFlow(null)
    @JvmField val playRequest: MutableStateFlow<PlayRequest?> = MutableStateFlow(null)
    // Every state reaches the banner in turn ("connecting" is followed at once by "buffering").
    @JvmField val playbackState = MutableSharedFlow<PlaybackUiState?>(1, 16, BufferOverflow.DROP_OLDEST)

    // viewModelScope is not on the classpath, so the model keeps its own scope.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loadJob: Job? = null
    // Play requests carry increasing ids; the collector ignores ids it has already handled.
    private var requestSeq = 0L

    init {
        reloadChannels()
    }

    /**
     * Loads the catalogue (cache or assets), merges the user's sources into it and applies the
     * group filter, off the main thread; a newer reload cancels an older one.
     */
    fun reloadChannels() {
        // The older load is cancelled before the new one starts, so a slow older load cannot
        // overwrite a newer list.
        loadJob?.cancel()
        loadJob = scope.launch {
            val merged = try {
                @Suppress("UNCHECKED_CAST")
                withContext(
                    Dispatchers.IO,
                    SourceChannelsCoroutine(this@ChannelViewModel, null) as suspend CoroutineScope.() -> Any?
                ) as List<Channel>
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("ChannelViewModel", "Channel load failed", e)
                // On failure, the previous list and channel stay as they were.
                return@launch
            }
            channels.value = merged
            val current = currentChannel.value
            // The match is by id, so a rebuilt Channel object still counts as the same channel.
            val same = if (current != null) merged.firstOrNull { it.id == current.id } else null
            // An empty list with no match leaves the current channel untouched.
            when {
                // The channel on screen stays; the merged copy carries its new sources.
                same != null -> currentChannel.value = same
                // A stream played from outside the list (id -1, an AI find) keeps playing.
                merged.isNotEmpty() && (current == null || current.id >= 0) -> selectChannel(merged[0])
            }
        }
    }

    fun selectChannel(channel: Channel) {
        currentChannel.value = channel
        // The counter is incremented first, so the first request id is 1.
        requestSeq++
        playRequest.value = PlayRequest(requestSeq, channel, true)
    }

    /** The next channel of the list, wrapping to the first after the last. */
    fun nextChannel() = step(1)

    /** The previous channel of the list, wrapping to the last before the first. */
    fun previousChannel() = step(-1)

    private fun step(delta: Int) {
        val list = channels.value
        if (list.isEmpty()) return
        val current = currentChannel.value
        val index = if (current == null) -1 else list.indexOfFirst { it.id == current.id }
        // A channel that is not in the list goes to the first channel when moving forward and to
        // the last when moving back.
        val target = if (index < 0) {
            if (delta > 0) 0 else list.size - 1
        } else {
            ((index + delta) % list.size + list.size) % list.size
        }
        selectChannel(list[target])
    }

    override fun onCleared() {
        // Cancelling stops an in-flight load from writing the flows after the model is cleared.
        scope.cancel()
        super.onCleared()
    }
}
