package text;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * A compiled regular expression, kept as a constant and used to replace its matches.
 */
public final class StringRef {
    private final Regex regex;

    public StringRef(String pattern) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        this.regex = new Regex(pattern);
    }

    public final String replace(CharSequence input, String replacement) {
        Intrinsics.checkNotNullParameter(input, "input");
        Intrinsics.checkNotNullParameter(replacement, "replacement");
        return this.regex.replace(input, replacement);
    }

    @Override
    public String toString() {
        return this.regex.toString();
    }
}
