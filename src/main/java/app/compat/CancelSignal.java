package app.compat;

import androidx.core.os.CancellationSignal;

public final class CancelSignal {
    public boolean mCancelInProgress;
    public CancellationSignal.OnCancelListener mOnCancelListener;
    public boolean running;

    // Waits while running; a newly set listener is notified at once when the flag is already set, and a null one
    // only clears the listener
    public final void setCancelListener(CancellationSignal.OnCancelListener listener) {
        notify: {
            synchronized (this) {
                while (this.running) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }

                if (this.mOnCancelListener != listener) {
                    this.mOnCancelListener = listener;
                    if (this.mCancelInProgress && listener != null) {
                        break notify;
                    }
                }

                return;
            }
        }

        listener.onCancel();
    }
}
