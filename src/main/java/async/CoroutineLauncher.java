package async;

/**
 * The launch helpers of CoroutineOps under the name these callers use.
 */
public final class CoroutineLauncher extends CoroutineOps {
}
