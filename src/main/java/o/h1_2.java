package o;

/** appcompat's DrawableUtils: the checked state set. */
public final class h1_2 {
    public static final int[] a = {android.R.attr.state_checked};
}
