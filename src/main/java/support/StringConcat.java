package support;

/**
 * The string building steps of util.StringFormatter under the name these callers use.
 */
public final class StringConcat extends util.StringFormatter {
}
