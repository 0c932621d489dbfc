package core.content;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Ánh xạ một URI về tệp thật nằm bên trong các thư mục gốc đã cấu hình.
 */
public final class SimplePathStrategy {
    public final String authority;
    /**
     * Tag to root directory. Roots must be stored in canonical form, since the containment check
     * compares canonical file paths with root.getPath().
     */
    public final HashMap<String, File> roots = new HashMap<>();

    public SimplePathStrategy(String authority) {
        this.authority = authority;
    }

    /**
     * The path has the form /<tag>/<path>, and both parts are decoded separately. For example,
     * "/files/a%20b.txt" gives tag "files" and path "a b.txt". With no second slash indexOf gives
     * -1 and substring throws.
     */
    public final File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        final int splitIndex = path.indexOf('/', 1);
        // Decoding after the split means an encoded slash, %2F, stays part of the tag rather than
        // ending it.
        final String tag = Uri.decode(path.substring(1, splitIndex));
        path = Uri.decode(path.substring(splitIndex + 1));

        final File root = roots.get(tag);
        // An unknown tag is rejected rather than falling back to some root.
        if (root == null) {
            throw new IllegalArgumentException(
                    "Unable to find configured root for " + uri);
        }

        // An absolute decoded path is still placed under root by this File constructor.
        File file = new File(root, path);
        try {
            // Canonicalising resolves ".." and symlinks before the containment check, so
            // "/files/../x" is tested by its real location.
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(
                    "Failed to resolve canonical path for " + file);
        }

        // The file must be the root itself or lie below it, not in a sibling sharing its prefix
        final String rootPath = root.getPath();
        // For example, root /data/files accepts /data/files and /data/files/a but not
        // /data/files2/a.
        final String rootPrefix = rootPath.endsWith("/") ? rootPath : rootPath + '/';
        if (!file.getPath().equals(rootPath) && !file.getPath().startsWith(rootPrefix)) {
            throw new SecurityException(
                    "Resolved path jumped beyond configured root");
        }

        return file;
    }
}
