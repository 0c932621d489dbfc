package common;

/**
 * Thrown when a switch over an enum meets a constant that none of its branches handles.
 */
public class NoBranchMatchedException extends kotlin.NoWhenBranchMatchedException {
}
