package text;

/**
 * The values of a match's groups, the whole match at index 0 and each group after it.
 */
public interface EventLogger extends java.util.List {
}
