package k2;

/** A merged library class picked by kind; the callers only construct it (7: a view-model factory, 8: a font style reader). */
public final class e_2 {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }
}
