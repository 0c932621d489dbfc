package androidx.recyclerview.widget;

/** DiffUtil's Snake: from (a, b) to (c, d); e is true when it was found by the backward pass. */
public final class q_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public boolean e;

    /** The length of the snake's diagonal part. */
    public int a() {
        return Math.min(this.c - this.a, this.d - this.b);
    }
}
