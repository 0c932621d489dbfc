package text;

/**
 * The groups of a regular expression match; a group that took part in no match is null.
 */
public interface MatcherImpl {
    MatchGroup get(int index);
}
