package app.flow;

import checks.ArityChecks;
import continuation.BaseContinuation;
import coroutine.ExecutionContext;
import functions.TwoArgFunction;
import holder.TextViewHolder;
import threads.ThreadContexts;

public abstract class ContextPreservingKt {

    public static final TextViewHolder nullMarker = new TextViewHolder(9, "NULL");

    // Runs the block with the context's thread state installed and restores the previous state afterwards
    public static final Object collectWithContext(ExecutionContext context, Object obj, Object obj2, TwoArgFunction block, BaseContinuation continuation) {
        // The previous thread state is captured before the block runs. The finally restores it
        // even when the block throws or returns suspended.
        Object oldContext = ThreadContexts.update(context, obj2);
        try {
            // The block gets a frame that reports this context but resumes the caller's
            // continuation.
            StackFrameContinuation interceptor = new StackFrameContinuation(continuation, context);
            ArityChecks.checkArity(2, block);
            Object invoke = block.invoke(obj, interceptor);
            return invoke;
        } finally {
            ThreadContexts.restore(context, oldContext);
        }
    }
}
