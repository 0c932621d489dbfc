/*
 * Gathers probe metadata from ExoPlayer callbacks into Ref holders supplied by its creator. It
 * hands those holders, with the deferred callback, start time and options, to
 * HeadlessProbeKt.publishResult. Track changes write a holder only with a positive or non-blank
 * value, so later groups and calls can refine earlier data but never clear it. Success is
 * published on STATE_READY and after any track change that leaves a width, height or channel count
 * known, and failure is published on STATE_ENDED and on a player error. publishResult can
 * therefore be called several times for one probe.
 */
package media.probe;

import android.util.Log;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import kotlin.jvm.internal.Ref;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CompletableDeferred;

/**
 * ExoPlayer event listener focused on gathering probe metadata
 * and reporting success/failure based on playback state.
 */
public final class HeadlessProbeListener implements Player.Listener {
    /**
     * The Ref holders are stored as given, so each write below is seen by every other holder of
     * the same Ref object.
     */
    public final Ref.IntRef videoWidth;
    public final Ref.IntRef videoHeight;
    public final Ref.FloatRef videoFrameRate;
    public final Ref.ObjectRef videoCodecs;
    public final Ref.IntRef audioChannelsRef;
    public final Ref.IntRef audioSampleRateRef;
    public final Ref.ObjectRef audioCodecs;
    public final Ref.LongRef bitrateRef;
    public final Ref.ObjectRef sampleMime;
    public final long startTimeMs;
    public final ProbeOptions options;
    /**
     * Passed unchanged to every publishResult call; this class never completes it directly.
     */
    public final CompletableDeferred callback;

    /**
     * The parameter order differs from publishResult's: here bitrate and sample mime come before
     * the audio holders.
     */
    public HeadlessProbeListener(
            Ref.IntRef videoWidth,
            Ref.IntRef videoHeight,
            Ref.FloatRef videoFrameRate,
            Ref.ObjectRef videoCodecs,
            Ref.LongRef bitrateRef,
            Ref.ObjectRef sampleMime,
            Ref.IntRef audioChannelsRef,
            Ref.IntRef audioSampleRateRef,
            Ref.ObjectRef audioCodecs,
            CompletableDeferred callback,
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
        // Idle and buffering states publish nothing.
        switch (playbackState) {
            case Player.STATE_READY:
                HeadlessProbeKt.publishResult(
                        callback, startTimeMs, videoWidth, videoHeight, videoFrameRate,
                        videoCodecs, audioCodecs, audioChannelsRef, audioSampleRateRef,
                        bitrateRef, sampleMime, options, true, null
                );
                break;
            case Player.STATE_ENDED:
                // Reaching the end is reported as a failure with a fixed message, even after a
                // READY success was published.
                HeadlessProbeKt.publishResult(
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
        // The message joins the error code name, the numeric code and the exception message, and
        // is logged as a warning before it is published as the failure reason.
        String message = "Lỗi giải mã ExoPlayer [" +
                error.getErrorCodeName() + " / " + error.errorCode + "]: " + error.getMessage();
        Log.w("HeadlessMediaProbe", message);

        HeadlessProbeKt.publishResult(
                callback, startTimeMs, videoWidth, videoHeight, videoFrameRate,
                videoCodecs, audioCodecs, audioChannelsRef, audioSampleRateRef,
                bitrateRef, sampleMime, options, false, message
        );
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        // Every track in every group is examined, whether selected or not, and later tracks
        // overwrite values from earlier ones.
        for (Tracks.Group group : tracks.getGroups()) {
            for (int i = 0; i < group.length; ++i) {
                Format format = group.getTrackFormat(i);
                String mime = format.sampleMimeType;
                // The mime falls back to the container mime and then to an empty string, so the
                // type checks below never see null.
                if (mime == null) {
                    mime = format.containerMimeType;
                }
                if (mime == null) {
                    mime = "";
                }

                // A track counts as video when its mime says so or it has any positive dimension,
                // and only tracks that fail this test can be taken as audio.
                if (MimeTypes.isVideo(mime) || format.width > 0 || format.height > 0) {
                    if (format.width > 0) {
                        videoWidth.element = format.width;
                    }
                    if (format.height > 0) {
                        videoHeight.element = format.height;
                    }
                    if (format.frameRate > 0.0f) {
                        videoFrameRate.element = format.frameRate;
                    }
                    // Codec strings that StringsKt.isBlank accepts are skipped, keeping any earlier value.
                    if (format.codecs != null && !StringsKt.isBlank(format.codecs)) {
                        videoCodecs.element = format.codecs;
                    }
                    // Bitrate is taken only from video tracks.
                    if (format.bitrate > 0) {
                        bitrateRef.element = format.bitrate;
                    }
                    if (mime.length() > 0) {
                        sampleMime.element = mime;
                    }
                } else if (MimeTypes.isAudio(mime) || format.channelCount > 0) {
                    if (format.channelCount > 0) {
                        audioChannelsRef.element = format.channelCount;
                    }
                    if (format.sampleRate > 0) {
                        audioSampleRateRef.element = format.sampleRate;
                    }
                    if (format.codecs != null && !StringsKt.isBlank(format.codecs)) {
                        audioCodecs.element = format.codecs;
                    }
                    // audioCodecs.element is cast and read here, so it must already be non-null. When no
                    // codec is known, a value is derived from the mime through StringsKt.substringAfterLast.
                    if (((CharSequence) audioCodecs.element).length() == 0 && mime.length() > 0) {
                        // For example, "audio/mp4a-latm" gives "mp4a-latm", and a mime with no
                        // slash is kept whole.
                        audioCodecs.element = StringsKt.substringAfterLast(mime, "/", mime);
                    }
                }
            }
        }

        // The holders are never reset here, so values from earlier calls also count toward this
        // success.
        if (videoWidth.element > 0 || videoHeight.element > 0 || audioChannelsRef.element > 0) {
            HeadlessProbeKt.publishResult(
                    callback, startTimeMs, videoWidth, videoHeight, videoFrameRate,
                    videoCodecs, audioCodecs, audioChannelsRef, audioSampleRateRef,
                    bitrateRef, sampleMime, options, true, null
            );
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Both dimensions must be positive to replace the stored size, and nothing is published
        // here, so the new size appears only in a later publishResult call.
        if (videoSize.width > 0 && videoSize.height > 0) {
            videoWidth.element = videoSize.width;
            videoHeight.element = videoSize.height;
        }
    }
}
