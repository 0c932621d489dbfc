package solver;

/** A solver variable: its strengths, one for each of the nine strength levels. */
public class Variable {
    /**
     * One slot per strength level, indices 0 to 8, all starting at zero.
     */
    public final float[] strengths = new float[9];
}
