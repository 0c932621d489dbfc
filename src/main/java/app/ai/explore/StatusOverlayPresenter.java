/*
 * Shows text in a status overlay and hides it later with one delayed task posted to a main-thread
 * Handler. showChannelStatus builds a line from the channel name, a quality label from height,
 * frame rate and an optional friendly name, then schedules a hide after 5 s. showMessage shows any
 * text and schedules the hide only on request. Both remove the pending hide first, so only the
 * latest schedule applies. The two views are assigned elsewhere; while they are null, showStatus
 * does nothing to them.
 */
package app.ai.explore;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import kotlin.jvm.functions.Function1;

import com.melsano.app.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class StatusOverlayPresenter {
    public final Function1 nameResolver;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance, so removeCallbacks with it cancels whichever hide was scheduled
     * earlier.
     */
    public final OverlayTimeoutTask hideStatusTask = new OverlayTimeoutTask(12, this);
    public TextView statusText;
    public View statusOverlay;

    public StatusOverlayPresenter(MainActivity hostActivity) {
        OverlayFormatter overlayFormatter = OverlayFormatter.channelNameFormatter;
        this.nameResolver = overlayFormatter;
    }

    public final void showStatus(String message) {
        if (this.statusText != null) {
            TextView textView = this.statusText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statusText");
                throw null;
            }
            textView.setText(message);
        }
        View view = this.statusOverlay;
        if (view != null) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("statusOverlay");
                throw null;
            }
        }
    }

    public final void showChannelStatus(String channelName, int height, float fps) {
        String qualityText;
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        // Height thresholds: 1440 gives the 1080p label, 600 gives 480p, 360 gives "360p", and 0
        // or less gives the playing fallback text.
        if (height >= 1080) {
            qualityText = "1080p (Full HD)";
        } else if (height >= 720) {
            qualityText = "720p (HD)";
        } else if (height >= 480) {
            qualityText = "480p (SD)";
        } else {
            qualityText = height > 0 ? height + "p" : "Đang phát";
        }
        // The frame rate is truncated, so 29.97 becomes " | 29 FPS"; a value of 0 or less omits
        // the part.
        String fpsText = fps > 0.0f ? " | " + (int) fps + " FPS" : "";
        String friendly = (String) this.nameResolver.invoke(channelName);
        // The friendly name goes on its own line only when the resolver returns a non-null,
        // non-blank value.
        String statusMsg = channelName + " - " + qualityText + fpsText + ((friendly == null || StringsKt.isBlank(friendly)) ? "" : "\n📺 " + friendly);
        showStatus(statusMsg);
        Handler handler = this.handler;
        OverlayTimeoutTask hideStatusRunnable = this.hideStatusTask;
        handler.removeCallbacks(hideStatusRunnable);
        handler.postDelayed(hideStatusRunnable, 5000L);
    }

    public final void showMessage(long durationMs, String message, boolean hideAfterDelay) {
        Intrinsics.checkNotNullParameter(message, "message");
        Handler handler = this.handler;
        OverlayTimeoutTask hideStatusRunnable = this.hideStatusTask;
        // The pending hide is removed before the new text appears, so an earlier timer cannot hide
        // this message. With hideAfterDelay false, the overlay stays until a later call schedules
        // a hide.
        handler.removeCallbacks(hideStatusRunnable);
        showStatus(message);
        if (hideAfterDelay) {
            handler.postDelayed(hideStatusRunnable, durationMs);
        }
    }
}
