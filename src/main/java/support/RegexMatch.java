package support;

import java.util.ArrayList;
import java.util.regex.Matcher;

import a4.MatchGroups;
import text.MatchGroup;
import text.MatcherImpl;

/**
 * One regex match (kotlin's MatchResult over a java Matcher): groupValues() lists the whole match
 * and then every group, an unmatched group as ""; groups gives each group as a MatchGroup, an
 * unmatched one as null.
 */
public final class RegexMatch {
    public final Matcher matcher;
    public final CharSequence input;
    public final MatcherImpl groups;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
        this.groups = index -> {
            String group = matcher.group(index);
            return group != null ? new MatchGroup(group) : null;
        };
    }

    public GroupValues groupValues() {
        GroupValues values = new GroupValues();
        for (int i = 0; i <= this.matcher.groupCount(); i++) {
            String group = this.matcher.group(i);
            values.add(group != null ? group : "");
        }
        return values;
    }

    /** The group texts, as the matchers of channel names read them. */
    public GroupValues groups() {
        return groupValues();
    }

    /** The group texts as the list type the callers cast them to. */
    public static final class GroupValues extends ArrayList implements MatchGroups {
    }
}
