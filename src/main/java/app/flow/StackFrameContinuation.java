package app.flow;

import continuation.BaseContinuation;
import continuation.StackFrame;
import coroutine.ExecutionContext;
import coroutine.Resumable;

/**
 * Reports the given context while forwarding results and the caller frame to the wrapped
 * continuation, so code resumed through it sees that context.
 */
public final class StackFrameContinuation implements Resumable, StackFrame {
    public final BaseContinuation callerFrame;
    public final ExecutionContext callerContext;

    public StackFrameContinuation(BaseContinuation callerFrame, ExecutionContext callerContext) {
        this.callerFrame = callerFrame;
        this.callerContext = callerContext;
    }

    @Override
    public final StackFrame getCallerFrame() {
        return callerFrame;
    }

    @Override
    public final ExecutionContext getContext() {
        return callerContext;
    }

    @Override
    public final void resumeWith(Object result) {
        callerFrame.resumeWith(result);
    }
}
