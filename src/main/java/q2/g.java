package q2;

/** Integer ranges as the IP checks walk them. */
public final class g {

    /** The indices from start up to, but not including, end (kotlin's until). */
    public static x3.a_2 L(int start, int end) {
        return new x3.a_2(start, end - 1);
    }
}
