/*
 * Shares one coroutine semaphore with a single permit, starting with none acquired.
 */
package media.probe;

import kotlinx.coroutines.sync.Semaphore;
import kotlinx.coroutines.sync.SemaphoreKt;

public abstract class ProbeDefaults {
    public static final Semaphore probeSemaphore = SemaphoreKt.Semaphore(1, 0);
}
