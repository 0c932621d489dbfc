package b4;

/**
 * A new Job with no parent, as Job() makes.
 */
public class m1 extends tasks.RootJob {
}
