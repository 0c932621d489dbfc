package app.player;

import androidx.media3.ui.AspectRatioFrameLayout;

public enum AspectRatio {
    /**
     * The code is the player view's resize mode, so the declaration order does not decide the mode.
     */
    FIT(AspectRatioFrameLayout.RESIZE_MODE_FIT, "16:9 Chuẩn (Fit)"),
    ZOOM(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, "Phóng to / Cắt viền (Zoom)"),
    FILL(AspectRatioFrameLayout.RESIZE_MODE_FILL, "Tràn màn hình (Stretch)");

    public final int code;
    public final String label;

    private AspectRatio(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
