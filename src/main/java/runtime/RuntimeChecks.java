package runtime;

/**
 * The runtime's null and equality checks under the name these callers use (see Intrinsics).
 */
public final class RuntimeChecks extends Intrinsics {
}
