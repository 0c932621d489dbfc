package support;

/**
 * One of the small anonymous callbacks of the library copies, picked by kind; the callers only
 * construct it (7: the loader view model's factory, 8: the font matcher's style extractor).
 */
public final class LibraryCallback {
    public final int kind;

    /**
     * The kind is only stored here; 7 and 8 are the kinds named above.
     */
    public LibraryCallback(int kind) {
        this.kind = kind;
    }
}
