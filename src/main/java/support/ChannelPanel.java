package support;

import java.util.ArrayList;
import java.util.regex.Matcher;

import text.EventLogger;

/**
 * One regex match (kotlin's MatchResult over a java Matcher): groupValues() lists the whole match
 * and then every group, an unmatched group as "".
 */
public final class ChannelPanel {
    public final Matcher matcher;
    public final CharSequence input;

    public ChannelPanel(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public EventLogger groupValues() {
        GroupValues values = new GroupValues();
        for (int i = 0; i <= this.matcher.groupCount(); i++) {
            String group = this.matcher.group(i);
            values.add(group != null ? group : "");
        }
        return values;
    }

    /** The group texts as the list type the callers cast them to. */
    public static final class GroupValues extends ArrayList implements EventLogger {
    }
}
