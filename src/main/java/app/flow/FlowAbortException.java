package app.flow;

import java.util.concurrent.CancellationException;

/**
 * Extends CancellationException, so handlers that catch cancellation also catch it.
 */
public final class FlowAbortException extends CancellationException {
    public FlowAbortException(String message) {
        super(message);
    }

    // No stack trace is kept for this exception
    @Override
    public final Throwable fillInStackTrace() {
        // The trace is always empty, which keeps throwing cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
