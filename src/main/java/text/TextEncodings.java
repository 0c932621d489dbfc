package text;

import java.nio.charset.Charset;

/**
 * The charset text files are read with.
 */
public final class TextEncodings {
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;

    private TextEncodings() {
    }
}
