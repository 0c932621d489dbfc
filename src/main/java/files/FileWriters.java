package files;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Whole-file helpers of kotlin.io.
 */
public final class FileWriters {

    private FileWriters() {
    }

    public static String readText(File file, Charset charset) {
        return kotlin.io.FilesKt.readText(file, charset);
    }
}
