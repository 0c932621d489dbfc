/*
 * Probes a media URL without showing it. It builds a muted ExoPlayer on the main looper that never
 * starts playback, prepares the item with optional DRM, and waits up to the request's timeout for
 * a ProbeResult. The format fields live in Ref holders that probe shares with
 * HeadlessProbeListener. publishResult copies those holders into a result and completes the
 * deferred sink, which probe awaits. On timeout, probe builds the result from whatever the holders
 * contain. On a thrown error it returns a zeroed failure. Either way the player is released and
 * the shared semaphore is freed.
 */
package media.probe

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.melsano.app.ui.main.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import media.probe.records.ProbeResult
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

/**
 * Copies the current contents of the shared holders into one ProbeResult and completes sink with
 * it.
 */
fun publishResult(
    sink: CompletableDeferred<ProbeResult>,
    startTime: Long,
    videoWidth: Ref.IntRef,
    videoHeight: Ref.IntRef,
    frameRate: Ref.FloatRef,
    videoCodec: Ref.ObjectRef<String>,
    audioCodec: Ref.ObjectRef<String>,
    audioChannels: Ref.IntRef,
    audioSampleRate: Ref.IntRef,
    bitrate: Ref.LongRef,
    sampleMime: Ref.ObjectRef<String>,
    options: ProbeOptions,
    isSuccess: Boolean,
    errorMessage: String?
) {
    // Once the sink holds a result, later calls do nothing, so the first published result is the
    // one probe receives.
    if (sink.isCompleted) return

    // Ensure at least 1ms latency
    val latency = (SystemClock.elapsedRealtime() - startTime).let { if (it < 1L) 1L else it }

    // drmScheme is copied from the request options and is not detected from the stream.
    val result = ProbeResult(
        isSuccess = isSuccess,
        ttffMs = latency,
        width = videoWidth.element,
        height = videoHeight.element,
        frameRate = frameRate.element,
        videoCodec = videoCodec.element,
        audioCodec = audioCodec.element,
        audioChannels = audioChannels.element,
        audioSampleRate = audioSampleRate.element,
        bitrate = bitrate.element,
        mimeType = sampleMime.element,
        drmScheme = options.drmScheme,
        errorMessage = errorMessage
    )

    sink.complete(result)
}

class HeadlessProbe(
    private val activity: MainActivity,
    private val request: ProbeOptions
) {
    /**
     * The whole body runs on Main because the player is built with the main looper, and ExoPlayer
     * must be called from its application looper thread.
     */
    suspend fun probe(): ProbeResult = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
        val url = request.url
        val headers = request.headers
        val timeoutMs = request.timeoutMs
        val drmLicenseUrl = request.drmLicenseUrl

        // cleanupInternal is the only place that releases this permit, and it runs from the
        // finally block, so each probe that reaches the try returns its permit.
        ProbeDefaults.probeSemaphore.acquire()

        val sink = CompletableDeferred<ProbeResult>()
        val context = activity.applicationContext
        
        // elapsedRealtime is monotonic, so changes to the wall clock cannot distort the measured
        // latency.
        val startTime = android.os.SystemClock.elapsedRealtime()
        val videoWidth = Ref.IntRef()
        val videoHeight = Ref.IntRef()
        val frameRate = Ref.FloatRef()
        // The text holders start as empty strings and the numeric ones start at zero. The timeout
        // branch reads a zero width or channel count as "not found".
        val videoCodec = Ref.ObjectRef<String>().apply { element = "" }
        val audioCodec = Ref.ObjectRef<String>().apply { element = "" }
        val audioChannels = Ref.IntRef()
        val audioSampleRate = Ref.IntRef()
        val bitrate = Ref.LongRef()
        val sampleMime = Ref.ObjectRef<String>().apply { element = "" }

        var player: ExoPlayer? = null

        // Each teardown call is guarded so that a throwing player still lets the semaphore release
        // run.
        fun cleanupInternal() {
            try {
                player?.stop()
                player?.clearMediaItems()
                player?.release()
            } catch (_: Throwable) {}
            ProbeDefaults.probeSemaphore.release()
        }

        try {
            // The arguments are min buffer 500 ms, max buffer 1500 ms, 200 ms before playback and
            // 500 ms after a rebuffer. These small buffers keep the probe from loading much media.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    500,
                    1500,
                    200,
                    500
                )
                .build()

            // The connect and read timeouts are in milliseconds. The User-Agent is taken from the
            // request headers in either of two spellings, with a fixed browser-style string as the
            // fallback.
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setConnectTimeoutMs(2000)
                .setReadTimeoutMs(2500)
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent(headers["User-Agent"] ?: headers["user-agent"] ?: "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36 SampleApp/5.8")
            
            // Every casing of User-Agent is removed here because it is already set on the factory.
            // The remaining headers go on each media request and also on Widevine and ClearKey
            // license requests.
            val mergedHeaders = headers.filterKeys { !it.equals("User-Agent", ignoreCase = true) }
            if (mergedHeaders.isNotEmpty()) {
                dataSourceFactory.setDefaultRequestProperties(mergedHeaders)
            }

            val mediaSourceFactory = DefaultMediaSourceFactory(context)
                .setDataSourceFactory(dataSourceFactory)

            // With decoder fallback on, a decoder that fails to initialise can be replaced by
            // another one. With extension renderers off, only the built-in renderers are used.
            val renderersFactory = DefaultRenderersFactory(context).apply {
                setEnableDecoderFallback(true)
                setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
            }

            player = ExoPlayer.Builder(context)
                .setRenderersFactory(renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setLoadControl(loadControl)
                .setLooper(Looper.getMainLooper())
                .build()

            player.playWhenReady = false
            player.volume = 0f

            // Tắt track video khi được yêu cầu
            if (request.disableVideoTracks) {
                // The disableVideoTracks flag disables every video track, not just hardware
                // decoding, so only audio is probed.
                player!!.trackSelectionParameters = player!!.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true)
                    .build()
            }

            // The listener receives the same holder objects, so any values it writes are what the
            // timeout branch and publishResult read.
            player.addListener(
                HeadlessProbeListener(
                    videoWidth,
                    videoHeight,
                    frameRate,
                    videoCodec,
                    bitrate,
                    sampleMime,
                    audioChannels,
                    audioSampleRate,
                    audioCodec,
                    sink,
                    startTime,
                    request
                )
            )

            val builder = MediaItem.Builder().setUri(Uri.parse(url))

            // Widevine and ClearKey get the license URL and the merged headers. PlayReady gets
            // only the license URL. Any other scheme adds no DRM configuration.
            when (request.drmScheme) {
                DrmScheme.WIDEVINE -> {
                    val drmConfig = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                        .apply {
                            // A null or blank license URL leaves the license URI unset on the DRM
                            // configuration.
                            if (drmLicenseUrl != null && !drmLicenseUrl.isBlank()) {
                                setLicenseUri(drmLicenseUrl)
                            }
                            if (mergedHeaders.isNotEmpty()) {
                                setLicenseRequestHeaders(mergedHeaders)
                            }
                        }
                        .build()
                    builder.setDrmConfiguration(drmConfig)
                }
                DrmScheme.CLEARKEY -> {
                    val drmConfig = MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID)
                        .apply {
                            if (drmLicenseUrl != null && !drmLicenseUrl.isBlank()) {
                                setLicenseUri(drmLicenseUrl)
                            }
                            if (mergedHeaders.isNotEmpty()) {
                                setLicenseRequestHeaders(mergedHeaders)
                            }
                        }
                        .build()
                    builder.setDrmConfiguration(drmConfig)
                }
                DrmScheme.PLAYREADY -> {
                    val drmConfig = MediaItem.DrmConfiguration.Builder(C.PLAYREADY_UUID)
                        .apply {
                            if (drmLicenseUrl != null && !drmLicenseUrl.isBlank()) {
                                setLicenseUri(drmLicenseUrl)
                            }
                        }
                        .build()
                    builder.setDrmConfiguration(drmConfig)
                }
                else -> {
                }
            }

            val mediaItem = builder.build()
            player.setMediaItem(mediaItem)
            // prepare starts loading with playWhenReady false, so formats can be discovered
            // without playback beginning.
            player.prepare()

            // If the listener publishes a result before the timeout, that result is returned as
            // is. On timeout, the probe counts as a success only if a video width or an audio
            // channel count was found, which shows that decoding got underway. The timeout error
            // message is attached only when neither was found.
            withTimeoutOrNull(timeoutMs) { sink.await() }?.let {
                return@withContext it
            } ?: run {
                // For example, a timeout with width 0 and 2 audio channels gives success with no
                // error message. With width 0 and 0 channels the result is a failure carrying the
                // timeout message.
                val manualResult =
                    (videoWidth.element > 0 || audioChannels.element > 0)
                val timeoutError =
                    "Thăm dò giải mã bị quá thời gian (${timeoutMs}ms)"
                
                return@withContext ProbeResult(
                    isSuccess = manualResult,
                    ttffMs = android.os.SystemClock.elapsedRealtime() - startTime,
                    width = videoWidth.element,
                    height = videoHeight.element,
                    frameRate = frameRate.element,
                    videoCodec = videoCodec.element,
                    audioCodec = audioCodec.element,
                    audioChannels = audioChannels.element,
                    audioSampleRate = audioSampleRate.element,
                    bitrate = bitrate.element,
                    mimeType = sampleMime.element,
                    drmScheme = request.drmScheme,
                    errorMessage = if (videoWidth.element == 0 && audioChannels.element == 0) timeoutError else null
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled caller is not handed a failure result.
            // The finally block still releases the player and the permit.
            throw e
        } catch (t: Throwable) {
            // Any other throwable, such as an error from building the player or the media item, is
            // logged and turned into a failure result instead of reaching the caller.
            Log.e("HeadlessMediaProbe", "Lỗi trong quá trình Headless Probe: ${t.message}", t)
            // The failure result reports a zeroed format and the requested DRM scheme rather than
            // the values gathered so far, so any partial listener data is dropped here.
            return@withContext ProbeResult(
                ttffMs = android.os.SystemClock.elapsedRealtime() - startTime,
                isSuccess = false,
                width = 0,
                height = 0,
                frameRate = 0f,
                videoCodec = "",
                audioCodec = "",
                audioChannels = 0,
                audioSampleRate = 0,
                bitrate = 0L,
                mimeType = "",
                drmScheme = request.drmScheme,
                errorMessage = "Lỗi khởi tạo trình giải mã: ${t.message}"
            )
        } finally {
            // This runs on every exit from the try block, whether from the sink, the timeout, an
            // error or cancellation.
            cleanupInternal()
        }
    }
}
