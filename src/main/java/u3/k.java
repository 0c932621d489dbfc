package u3;

/**
 * A mutable flag captured by a lambda (Kotlin's Ref.BooleanRef), as runtime.HostState.
 */
public final class k extends runtime.HostState {
}
