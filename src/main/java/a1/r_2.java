package a1;

/**
 * Thrown when a switch over an enum meets a constant that none of its branches handles.
 */
public final class r_2 extends common.NoBranchMatchedException {
}
