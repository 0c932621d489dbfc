package app.player;

public enum AspectRatio {
    /**
     * The code is an int passed to the player, so the declaration order does not decide the mode.
     */
    FIT(0, "16:9 Chuẩn (Fit)"),
    ZOOM(4, "Phóng to / Cắt viền (Zoom)"),
    FILL(3, "Tràn màn hình (Stretch)");

    public static final SourceSelector factory = new SourceSelector();
    public final int code;
    public final String label;

    private AspectRatio(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
