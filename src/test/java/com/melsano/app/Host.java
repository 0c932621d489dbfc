package com.melsano.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of the TV under Robolectric, for the start and the tests: its network, as the system reports it
 * to the apps, its media decoders (Robolectric's device has none), and its clock.
 */
public final class Host {

    /**
     * Only static helpers; no instances.
     */
    private Host() {
    }

    /** The network validated (up) or gone; the callbacks the app registered hear of it, as from the system. */
    public static void network(boolean up) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        // A new capabilities object has neither INTERNET nor VALIDATED, which is how a lost
        // network is reported.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (up) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // The capabilities are set before any callback runs, so a callback that queries them sees
        // the new state.
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (up) {
                // onAvailable comes first, then onCapabilitiesChanged, in the order the system
                // delivers them.
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, capabilities);
            } else {
                callback.onLost(network);
            }
        }
    }

    /** The host's clock: runs the main looper in step with it, so that the app's own threads (downloads, probes, the EPG) keep pace with its timers. */
    public static void idle(long millis) {
        // 50 ms steps: each advances the main looper, then sleeps the same real time so the app's
        // threads keep pace. idle(120) runs 50, 50, then 20.
        for (long left = millis; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 50)));
            LockSupport.parkNanos(Math.min(left, 50) * 1_000_000L);
        }
        // Runs what is due now, so idle(0) only drains the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the clock until what is awaited has shown, as the app's network work brings it (at most 20 s). */
    public static void await(BooleanSupplier shown) {
        // 400 rounds of 50 ms give the 20 s limit; the last check decides the assertion.
        for (int i = 0; i < 400 && !shown.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(shown.getAsBoolean());
    }

    /** The dialog on screen with this title, once the app has shown it (within 20 s). */
    public static AlertDialog dialog(String title) {
        AlertDialog[] found = {null};
        // The match is stored as a side effect, because a BooleanSupplier can only answer true or
        // false.
        await(() -> (found[0] = showing(title)) != null);
        return found[0];
    }

    private static AlertDialog showing(String title) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView head = shown.findViewById(R.id.alertTitle);
            // contentEquals compares with any CharSequence the title holds, styled or not.
            if (shown.isShowing() && head != null && title.contentEquals(head.getText())) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    /** As the window does on a TV: each SurfaceView under the view gets its surface, which its callbacks hear of. */
    public static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public Surface getSurface() {
                    return surface;
                }
            };
            // Each callback hears surfaceCreated, then surfaceChanged with the view's current
            // size.
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A TV's decoders for the streams it plays: H.264 video and AAC audio, each handing its input on. */
    public static void decoders() {
        // Video support ends at level 5.2 for each of the Baseline, Main and High profiles.
        decoder("OMX.host.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC,
                new CodecProfileLevel[] {level(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCLevel52),
                    level(CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCLevel52),
                    level(CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel52)});
        decoder("OMX.host.aac.decoder", MediaFormat.MIMETYPE_AUDIO_AAC, new CodecProfileLevel[0]);
    }

    private static void decoder(String name, String mime, CodecProfileLevel[] levels) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setIsEncoder(false);
        // Only video declares profile levels and a flexible YUV 4:2:0 colour format; audio
        // declares neither.
        if (levels.length > 0) {
            capabilities.setProfileLevels(levels)
                    .setColorFormats(new int[] {android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities.build()).build());
        // Input and output buffers of 100 000 bytes; an empty levels array is what marks the audio
        // decoder.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000, new Decoder(levels.length == 0)));
    }

    /** Video frames pass through as they are; an AAC frame gives its 1024 samples a channel of 16-bit PCM, silent. */
    private static final class Decoder implements ShadowMediaCodec.CodecConfig.Codec {
        private final boolean audio;
        private int frameBytes;

        Decoder(boolean audio) {
            this.audio = audio;
        }

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            // 1024 samples × 2 bytes × channels, so stereo gives 4096 bytes; video does not use
            // it.
            frameBytes = audio ? 1024 * 2 * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            if (audio) {
                // Empty input gives no output; otherwise a zero-filled frame, cut to the room left
                // in the output. The input is always consumed whole.
                out.put(new byte[in.hasRemaining() ? Math.min(frameBytes, out.remaining()) : 0]);
                in.position(in.limit());
            } else {
                // Limiting the input to the output's room keeps put() from overflowing; bytes past
                // the new limit are not copied.
                in.limit(in.position() + Math.min(in.remaining(), out.remaining()));
                out.put(in);
            }
        }
    }

    private static CodecProfileLevel level(int profile, int level) {
        CodecProfileLevel profileLevel = new CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }
}
