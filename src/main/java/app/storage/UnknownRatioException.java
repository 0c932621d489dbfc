package app.storage;

/**
 * Thrown when a switch over an enum meets a constant that none of its branches handles.
 */
public final class UnknownRatioException extends common.NoBranchMatchedException {
}
