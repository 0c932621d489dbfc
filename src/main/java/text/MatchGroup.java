package text;

import kotlin.jvm.internal.Intrinsics;

/**
 * The text one group of a regular expression match captured.
 */
public final class MatchGroup {
    public final String value;

    public MatchGroup(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    @Override
    public String toString() {
        return "MatchGroup(value=" + this.value + ")";
    }
}
