package runtime;

/**
 * A mutable flag shared between a dialog button and a running job (Kotlin's Ref.BooleanRef): the
 * button sets skipRequested, the job reads it to move on early.
 */
public class HostState implements java.io.Serializable {
    public boolean skipRequested;

    @Override
    public String toString() {
        return String.valueOf(this.skipRequested);
    }
}
