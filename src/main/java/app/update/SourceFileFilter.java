package app.update;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Kind 0: the dated backups "<id>.playlist.<time>.bak" of one custom source, the same test
 * IptvStorageManager.pruneBackups uses, so deleting a source also removes its older snapshots.
 */
public final class SourceFileFilter implements FilenameFilter {
    public final String safeFileId;
    public final int kind;

    public SourceFileFilter(String safeFileId, int kind) {
        this.safeFileId = safeFileId;
        this.kind = kind;
    }

    @Override
    public boolean accept(File dir, String name) {
        // For example, with the id "abc", "abc.playlist.1700.bak" passes, but "abc.playlist" and
        // "abcd.playlist.1.bak" do not.
        return name.startsWith(this.safeFileId + ".playlist.") && name.endsWith(".bak");
    }
}
