package androidx.recyclerview.widget;

/** DiffUtil's Range: old positions a until b against new positions c until d. */
public final class p_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    /** The new list's size in this range. */
    public int a() {
        return this.d - this.c;
    }

    /** The old list's size in this range. */
    public int b() {
        return this.b - this.a;
    }
}
