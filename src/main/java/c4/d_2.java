package c4;

/**
 * The type of the dispatch context the agent classes take and pass on.
 */
public interface d_2 {
}
