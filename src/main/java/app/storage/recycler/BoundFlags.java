package app.storage.recycler;

/**
 * ViewBoundsCheck.BoundFlags: boundFlags holds the wanted relations (4 bits for each of child start /
 * child end against parent start / parent end), rvStart and rvEnd the parent start and end,
 * childStart and childEnd the child start and end.
 */
public class BoundFlags {
    public int boundFlags;
    public int rvStart;
    public int rvEnd;
    public int childStart;
    public int childEnd;

    /**
     * Result bits are 1 greater, 2 equal, 4 less. Each fits in one 4-bit group of boundFlags.
     */
    private static int compare(int x, int y) {
        if (x > y) {
            return 1;
        }
        return x == y ? 2 : 4;
    }

    /** True when every relation asked for in boundFlags holds. */
    public boolean boundsMatch() {
        // A group with no bits set asks nothing and passes. Example: 0x3 with childStart 5 and
        // rvStart 5 gives 2, which passes.
        if ((boundFlags & 0x7) != 0 && (boundFlags & compare(childStart, rvStart)) == 0) {
            return false;
        }
        if ((boundFlags & 0x70) != 0 && (boundFlags & (compare(childStart, rvEnd) << 4)) == 0) {
            return false;
        }
        if ((boundFlags & 0x700) != 0 && (boundFlags & (compare(childEnd, rvStart) << 8)) == 0) {
            return false;
        }
        return (boundFlags & 0x7000) == 0 || (boundFlags & (compare(childEnd, rvEnd) << 12)) != 0;
    }
}
