/*
 * Runs block each time the lifecycle reaches STARTED and cancels that run on ON_STOP, keeping the
 * caller suspended until ON_DESTROY. An observer launches each run as a child of the surrounding
 * scope. The finally clause cancels any run still going and removes the observer, whether the wait
 * ends through destruction or through cancellation of the caller.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume

suspend fun Lifecycle.repeatOnLifecycleStarted(block: suspend CoroutineScope.() -> Unit) {
    // An observer added to a lifecycle that is already destroyed never gets ON_DESTROY, so the
    // wait below would never end.
    if (this.currentState == Lifecycle.State.DESTROYED) return
    kotlinx.coroutines.coroutineScope {
        var observer: LifecycleEventObserver? = null
        var launchedJob: Job? = null
        // Serialises runs of the block so a new start waits for the previous run to finish
        val mutex = Mutex()
        try {
            suspendCancellableCoroutine<Unit> { continuation ->
                val newObserver = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_START -> launchedJob = launch { mutex.withLock { coroutineScope(block) } }
                        Lifecycle.Event.ON_STOP -> {
                            launchedJob?.cancel()
                            launchedJob = null
                        }
                        Lifecycle.Event.ON_DESTROY -> continuation.resume(Unit)
                        else -> { }
                    }
                }
                observer = newObserver
                addObserver(newObserver)
            }
        } finally {
            launchedJob?.cancel()
            observer?.let { removeObserver(it) }
        }
    }
}
