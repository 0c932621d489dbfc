package scopes;

/**
 * A coroutine scope kept by a host object so that work can be launched in it and cancelled with it.
 */
public interface ScopeHolder extends kotlinx.coroutines.CoroutineScope {
}
