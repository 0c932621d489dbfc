package async;

import java.util.concurrent.CancellationException;

/**
 * A handle on launched work that can be cancelled; null as the cause gives the default message.
 */
public interface ResultCallback {
    void cancel(CancellationException cause);
}
