package tasks;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The dispatcher for blocking work (Dispatchers.IO).
 */
public final class Dispatch {
    public static final CoroutineDispatcher background = Dispatchers.getIO();

    private Dispatch() {
    }
}
