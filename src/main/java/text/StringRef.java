package text;

import kotlin.text.Regex;

/**
 * A compiled regular expression, kept as a constant and used to replace its matches.
 */
public final class StringRef {
    private final Regex regex;

    public StringRef(String pattern) {
        runtime.Intrinsics.e("pattern", pattern);
        this.regex = new Regex(pattern);
    }

    public final String replace(CharSequence input, String replacement) {
        runtime.Intrinsics.e("input", input);
        runtime.Intrinsics.e("replacement", replacement);
        return this.regex.replace(input, replacement);
    }

    @Override
    public String toString() {
        return this.regex.toString();
    }
}
