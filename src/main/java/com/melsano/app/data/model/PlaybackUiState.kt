/*
 * Models each state a channel's playback screen can show as one variant of a sealed interface, so
 * a `when` over it must cover every case; every variant carries the channel name, and most also
 * carry the source name.
 */
package com.melsano.app.data.model

sealed interface PlaybackUiState {
    data class Connecting(val channelName: String, val sourceName: String) : PlaybackUiState

    data class Buffering(
        val channelName: String,
        val sourceName: String,
        val isRebuffering: Boolean
    ) : PlaybackUiState

    data class Playing(
        val channelName: String,
        val sourceName: String,
        val width: Int,
        val height: Int,
        val fps: Float
    ) : PlaybackUiState

    data class Reconnecting(val channelName: String, val sourceName: String) : PlaybackUiState
    /**
     * Carries no source name, unlike the connecting and reconnecting states.
     */
    data class WaitingForNetwork(val channelName: String) : PlaybackUiState
    data class SourcesUnavailable(
        val channelName: String,
        val retryInSeconds: Int
    ) : PlaybackUiState

    data class Error(val channelName: String, val message: String) : PlaybackUiState
    data class SwitchingSource(val channelName: String, val sourceName: String) : PlaybackUiState
}
