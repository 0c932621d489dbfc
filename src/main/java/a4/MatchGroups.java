package a4;

/**
 * The values of a match's groups (the whole match at index 0), as text.EventLogger.
 */
public interface MatchGroups extends text.EventLogger {
}
