package app.session.diff;

/** DiffUtil's Snake: from (startX, startY) to (endX, endY); reverse is true when it was found by the backward pass. */
public final class Snake {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean reverse;

    /** The length of the snake's diagonal part. */
    public int diagonalSize() {
        // The shorter side: from (1,1) to (4,3) gives 2.
        return Math.min(this.endX - this.startX, this.endY - this.startY);
    }
}
