package insets;

/** The relative padding of a view (start, top, end, bottom) taken before insets are applied. */
public class PaddingSnapshot {
    /**
     * Start and end rather than left and right, so the snapshot holds under RTL layouts.
     */
    public final int start;
    public final int top;
    public final int end;
    public final int bottom;

    public PaddingSnapshot(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }
}
