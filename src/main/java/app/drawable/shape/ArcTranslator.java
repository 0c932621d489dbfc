package app.drawable.shape;

public final class ArcTranslator extends android.support.v4.media.session.b_2 {
    @Override
    public final void z(StopScanListener listener, float f2, float f3) {
        // The listener's start call receives f2 * f3, 180.0f and 90.0f.
        listener.start(f2 * f3, 180.0f, 90.0f);
        // sin(90°) is 1 and sin(0°) is 0, so the line ends near (f2 * f3, 0).
        listener.lineTo((float) (Math.sin(Math.toRadians(90.0d)) * f3 * f2), (float) (Math.sin(Math.toRadians(0.0d)) * f3 * f2));
    }
}
