package media.dash;

/** Normalised DRM type */
public enum DrmType {
    /**
     * Enum constant order fixes ordinal values, so reordering changes any code that relies on
     * ordinal().
     */
    CLEARKEY,

    WIDEVINE,

    PLAYREADY,

    FAIRPLAY,

    COMMON_ENCRYPTION,

    /** Scheme not recognised */
    UNKNOWN;
}
