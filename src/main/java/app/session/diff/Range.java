package app.session.diff;

/** DiffUtil's Range: old positions oldListStart until oldListEnd against new positions newListStart until newListEnd. */
public final class Range {
    public int oldListStart;
    public int oldListEnd;
    public int newListStart;
    public int newListEnd;

    /** The new list's size in this range. */
    public int newSize() {
        // The ends are exclusive: start 2, end 5 gives size 3, and equal ends give 0.
        return this.newListEnd - this.newListStart;
    }

    /** The old list's size in this range. */
    public int oldSize() {
        return this.oldListEnd - this.oldListStart;
    }
}
