package a1;

/**
 * The string building and hashing steps of util.StringFormatter under the name these callers use.
 */
public final class u0_2 extends util.StringFormatter {
}
