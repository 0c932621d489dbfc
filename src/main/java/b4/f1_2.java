package b4;

import java.util.concurrent.CancellationException;

/**
 * A launched coroutine that can be cancelled through a (null gives the default cause).
 */
public interface f1_2 {
    void a(CancellationException cause);
}
