package app.text;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import kotlin.ranges.RangesKt;
import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;

/**
 * One regex match over a java Matcher, as kotlin.text's MatcherMatchResult gives it (that class
 * cannot be created from Java): groupValues() lists the whole match and then every group, an
 * unmatched group as ""; groups gives each group as a MatchGroup, an unmatched one as null.
 */
public final class RegexMatch {
    /**
     * Values are read from the matcher on demand, so a later find() would change them.
     */
    public final Matcher matcher;
    public final CharSequence input;
    public final MatchGroupCollection groups;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
        this.groups = new Groups();
    }

    public List<String> groupValues() {
        List<String> values = new ArrayList<>();
        // <= because group 0 is the whole match, and groupCount counts only numbered groups.
        // (a)(b)? on "a" gives ["a", "a", ""].
        for (int i = 0; i <= this.matcher.groupCount(); i++) {
            String group = this.matcher.group(i);
            values.add(group != null ? group : "");
        }
        return values;
    }

    /** The groups of the match, the whole match at index 0. */
    private final class Groups extends AbstractList<MatchGroup> implements MatchGroupCollection {

        @Override
        public int size() {
            return matcher.groupCount() + 1;
        }

        @Override
        public MatchGroup get(int index) {
            String group = matcher.group(index);
            // until is end-exclusive like Matcher.end: a match from 2 to 5 covers indices 2..4.
            return group != null ? new MatchGroup(group, RangesKt.until(matcher.start(index), matcher.end(index))) : null;
        }
    }
}
