package androidx.recyclerview.widget;

/** DiffUtil's Diagonal: a run of size matching items starting at old position a, new position b. */
public final class m_2 {
    public final int a;
    public final int b;
    public final int c;

    public m_2(int x, int y, int size) {
        this.a = x;
        this.b = y;
        this.c = size;
    }
}
