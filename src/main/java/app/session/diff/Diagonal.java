package app.session.diff;

import java.util.Comparator;

/** DiffUtil's Diagonal: a run of size matching items starting at old position x, new position y. */
public final class Diagonal {
    /** DiffUtil's order of diagonals: by old-list position. */
    public static final Comparator<Diagonal> COMPARATOR = (left, right) -> left.x - right.x;

    /**
     * Old items x..x+size-1 match new items y..y+size-1. Size 0 matches nothing.
     */
    public final int x;
    public final int y;
    public final int size;

    public Diagonal(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
