package tasks;

/**
 * A new Job with no parent, as Job() makes: a scope built on it can be cancelled as a whole.
 */
public class RootJob extends kotlinx.coroutines.JobImpl {

    public RootJob() {
        super(null);
    }
}
