package k2;

/** material's MaterialShapeDrawableState: b is the elevation overlay provider, l the parent's absolute elevation. */
public final class f_2 {
    public d2.a_2 b;
    public float l;
}
