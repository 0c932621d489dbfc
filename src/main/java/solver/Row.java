package solver;

/** A row of the constraint solver: the variable it defines. */
public class Row {
    /**
     * Public and not final, so the row's variable can be set or replaced.
     */
    public Variable variable;
}
