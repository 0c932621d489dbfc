package app.concurrent;

import b4.h0;
import b4.q1_2;

/**
 * Handle that lets a scheduled task be withdrawn from the dispatcher's handler before it runs.
 */
public final class CallbackCanceller implements h0 {
    public final q1_2 task;
    public final HandlerDispatcher owner;

    public CallbackCanceller(HandlerDispatcher handlerDispatcher, q1_2 task) {
        this.owner = handlerDispatcher;
        this.task = task;
    }

    // Drops the still pending task from the dispatcher's handler.
    @Override
    public final void c() {
        // Once the task has run, or was never posted, this call does nothing.
        this.owner.handler.removeCallbacks(this.task);
    }
}
