package app.compat;

/** core's CancellationSignal.OnCancelListener: told when the operation is cancelled. */
public interface EventLogger {
    void onCancel();
}
