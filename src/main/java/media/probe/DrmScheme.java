/*
 * Enumerates four DRM scheme choices, NONE among them, for probe options and results.
 */
package media.probe;

public enum DrmScheme {
    NONE,
    CLEARKEY,
    WIDEVINE,
    PLAYREADY
}
