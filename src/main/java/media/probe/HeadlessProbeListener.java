package media.probe;

import a4.h_2;
import a4.j_2;
import a4.r_2;

import android.util.Log;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import u3.l;
import u3.m_2;
import u3.n_2;

/**
 * ExoPlayer event listener focused on gathering probe metadata
 * and reporting success/failure based on playback state.
 */
public final class HeadlessProbeListener implements Player.Listener {
    /**
     * These are shared mutable holders. This listener writes into them, and each publishResult
     * call reads their current values, so later events can report more data.
     */
    public final m_2 videoWidth;
    public final m_2 videoHeight;
    public final l videoFrameRate;
    public final h_2 videoCodecs;
    public final m_2 audioChannelsRef;
    public final m_2 audioSampleRateRef;
    public final h_2 audioCodecs;
    public final n_2 bitrateRef;
    public final h_2 sampleMime;
    public final long startTimeMs;
    public final ProbeOptions options;
    public final b4.n_2 callback;

    public HeadlessProbeListener(
            m_2 videoWidth,
            m_2 videoHeight,
            l videoFrameRate,
            h_2 videoCodecs,
            n_2 bitrateRef,
            h_2 sampleMime,
            m_2 audioChannelsRef,
            m_2 audioSampleRateRef,
            h_2 audioCodecs,
            b4.n_2 callback,
            long startTimeMs,
            ProbeOptions options
    ) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFrameRate = videoFrameRate;
        this.videoCodecs = videoCodecs;
        this.bitrateRef = bitrateRef;
        this.sampleMime = sampleMime;
        this.audioChannelsRef = audioChannelsRef;
        this.audioSampleRateRef = audioSampleRateRef;
        this.audioCodecs = audioCodecs;
        this.callback = callback;
        this.startTimeMs = startTimeMs;
        this.options = options;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // READY publishes success and ENDED publishes failure. Other states are ignored. Together
        // with track and error events, publishResult can run more than once for one probe.
        switch (playbackState) {
            case Player.STATE_READY:
                HeadlessProbe.publishResult(
                        callback, startTimeMs, videoWidth, videoHeight, videoFrameRate,
                        videoCodecs, audioCodecs, audioChannelsRef, audioSampleRateRef,
                        bitrateRef, sampleMime, options, true, null
                );
                break;
            case Player.STATE_ENDED:
                HeadlessProbe.publishResult(
                        callback, startTimeMs, videoWidth, videoHeight, videoFrameRate,
                        videoCodecs, audioCodecs, audioChannelsRef, audioSampleRateRef,
                        bitrateRef, sampleMime, options, false,
                        "Luồng kết thúc bất thường (STATE_ENDED)"
                );
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // The message carries both the error code name and its number, and the same text goes to
        // the log and the result.
        String message = "Lỗi giải mã ExoPlayer [" +
                error.getErrorCodeName() + " / " + error.errorCode + "]: " + error.getMessage();
        Log.w("HeadlessMediaProbe", message);

        HeadlessProbe.publishResult(
                callback, startTimeMs, videoWidth, videoHeight, videoFrameRate,
                videoCodecs, audioCodecs, audioChannelsRef, audioSampleRateRef,
                bitrateRef, sampleMime, options, false, message
        );
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        for (Tracks.Group group : tracks.getGroups()) {
            for (int i = 0; i < group.length; ++i) {
                Format format = group.getTrackFormat(i);
                // The mime falls back from sample to container to "", so the video and audio
                // checks below never see null.
                String mime = format.sampleMimeType;
                if (mime == null) {
                    mime = format.containerMimeType;
                }
                if (mime == null) {
                    mime = "";
                }

                // A track counts as video if its mime says so or it has any dimension. Video is
                // tested first, so a track with both sizes and channels is treated as video.
                if (MimeTypes.isVideo(mime) || format.width > 0 || format.height > 0) {
                    // Only positive values overwrite, so a later track lacking a field keeps the
                    // earlier value. Among several tracks the last one with a value wins.
                    if (format.width > 0) {
                        videoWidth.b = format.width;
                    }
                    if (format.height > 0) {
                        videoHeight.b = format.height;
                    }
                    if (format.frameRate > 0.0f) {
                        videoFrameRate.b = format.frameRate;
                    }
                    // Codec strings that r_2.w0 rejects are skipped, keeping any earlier value.
                    if (format.codecs != null && !r_2.w0(format.codecs)) {
                        videoCodecs.c = format.codecs;
                    }
                    if (format.bitrate > 0) {
                        bitrateRef.b = format.bitrate;
                    }
                    if (mime.length() > 0) {
                        sampleMime.c = mime;
                    }
                } else if (MimeTypes.isAudio(mime) || format.channelCount > 0) {
                    if (format.channelCount > 0) {
                        audioChannelsRef.b = format.channelCount;
                    }
                    if (format.sampleRate > 0) {
                        audioSampleRateRef.b = format.sampleRate;
                    }
                    if (format.codecs != null && !r_2.w0(format.codecs)) {
                        audioCodecs.c = format.codecs;
                    }
                    // audioCodecs.c is cast and read here, so it must already be non-null. When no
                    // codec is known, a value is derived from the mime through j_2.S0.
                    if (((CharSequence) audioCodecs.c).length() == 0 && mime.length() > 0) {
                        audioCodecs.c = j_2.S0(mime, "/");
                    }
                }
            }
        }

        // Success is published as soon as any size or channel count is known, possibly before
        // READY.
        if (videoWidth.b > 0 || videoHeight.b > 0 || audioChannelsRef.b > 0) {
            HeadlessProbe.publishResult(
                    callback, startTimeMs, videoWidth, videoHeight, videoFrameRate,
                    videoCodecs, audioCodecs, audioChannelsRef, audioSampleRateRef,
                    bitrateRef, sampleMime, options, true, null
            );
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Only a size with both sides positive is taken, and it replaces the sizes read from track
        // formats.
        if (videoSize.width > 0 && videoSize.height > 0) {
            videoWidth.b = videoSize.width;
            videoHeight.b = videoSize.height;
        }
    }
}
