package app.flow;

import android.view.View;

import animation.AnimationMath;
import checks.NullChecks;
import collections.CollectionUtils;
import continuation.BaseContinuation;
import continuation.LambdaContinuation;
import core.UnitValue;
import coroutine.ContextKey;
import coroutine.EmptyContext;
import coroutine.ExecutionContext;
import coroutine.Resumable;
import insets.InsetsAnimation;
import insets.InsetsSnapshot;
import scope.CoroutineOps;
import stream.Collector;
import stream.Stream;
import stream.StreamSource;
import suspension.SuspendState;
import threads.ThreadContexts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Two uses share this class: state 0 is a stream with context, capacity and overflow policy;
// state 1 moves a view along with a running IME insets animation.
public final class ChannelFlow implements Stream {
    public final Serializable source;
    public Object context;
    public int state;
    public final Object upstream;
    public int onBufferOverflow;
    public int capacity;

    @Override
    public Object collect(Collector collector, Resumable continuation) {
        Object coroutine_suspended = SuspendState.COROUTINE_SUSPENDED;

        int i_capacity = this.capacity;
        // With capacity -3 the upstream may be collected in place when the context allows it
        if (i_capacity == -3) {

            BaseContinuation stackCompletion = ((BaseContinuation) continuation);
            NullChecks.checkNotNull(stackCompletion.context);
            ExecutionContext newContext = stackCompletion.context.plus((ExecutionContext) context);
            // Adding this flow's context changes nothing, so the upstream is collected directly in
            // the caller's frame.
            if (NullChecks.areEqual(newContext, stackCompletion.context)) {
                Object v = collectFlow(collector, ((LambdaContinuation) continuation));
                if (v == coroutine_suspended) return v;
                return UnitValue.INSTANCE;
            }
            // Only the ContextKey element has to match here. The other elements of the new context
            // are installed around the call.
            if (NullChecks.areEqual(newContext.get(ContextKey.INSTANCE), stackCompletion.context.get(ContextKey.INSTANCE))) {
                NullChecks.checkNotNull(stackCompletion.context);
                // Other collectors are wrapped so their emits run under the caller's context.
                // EmitCollector and EmptyCollector are passed through unwrapped.
                Collector collectorWrapper = ((!((collector instanceof EmitCollector)) && !((collector instanceof EmptyCollector))) ? new ContextCollector(collector, stackCompletion.context) : collector);
                FlowCollectLambda collectTask = new FlowCollectLambda(this, null, 1);
                Object contextPreserving = ContextPreservingKt.collectWithContext(newContext, collectorWrapper, ThreadContexts.elementsOf(newContext), collectTask, stackCompletion);
                if (contextPreserving != coroutine_suspended) {
                    contextPreserving = UnitValue.INSTANCE;
                }
                if (contextPreserving == coroutine_suspended) return contextPreserving;
                return UnitValue.INSTANCE;
            }
        }
        // All remaining cases collect inside a scoped block.
        Object v2 = CoroutineOps.runScoped(new ScopedCollectLambda(collector, this, null), continuation);
        if (v2 != coroutine_suspended) {v2 = UnitValue.INSTANCE;}
        if (v2 == coroutine_suspended) return v2; else return UnitValue.INSTANCE;
    }

    public Object collectFlow(Collector collector, LambdaContinuation continuation) {
        Object v = CoroutineOps.runScoped(new ScopedCollectLambda(this, collector, null), continuation);
        if (v == SuspendState.COROUTINE_SUSPENDED) {
            return v;
        } else {
            return UnitValue.INSTANCE;
        }
    }

    // Follows the first running animation whose type mask has bit 8 (the IME)
    public void applyTranslation(InsetsSnapshot insets, List layouts) {
        // Only the first animation with the IME bit moves the view, and the loop stops there.
        for (InsetsAnimation animation : (List<InsetsAnimation>) layouts) {
            if ((animation.impl.typeMask() & 8) != 0) {
                // In state 1, onBufferOverflow is used as the vertical anchor for the
                // interpolation.
                int anchorY = this.onBufferOverflow;
                float y = AnimationMath.lerp(animation.impl.fraction(), anchorY, 0);
                ((View) upstream).setTranslationY(y);
                break;
            }
        }
    }

    /**
     * Defaults are left out: EmptyContext, capacity -3 and overflow code 1. With capacity 64 and
     * code 2 the result is "ChannelFlow[capacity=64, onBufferOverflow=DROP_OLDEST]". Codes other
     * than 1 to 3 print "null".
     */
    public String describeArgs() {
        int capacity = this.capacity;
        int i = this.onBufferOverflow;
        ArrayList args = new ArrayList(4);
        ExecutionContext context = (ExecutionContext) this.context;
        if (context != EmptyContext.INSTANCE) {
            args.add("context=" + context);
        }
        if (capacity != -3) {
            args.add("capacity=" + capacity);
        }
        if (i != 1) {
            String operationString;
            if ((i != 1)) {
                if (i != 2) {
                    if (i == 3) {
                        operationString = "DROP_LATEST";
                    } else {
                        operationString = "null";
                    }
                } else {
                    operationString = "DROP_OLDEST";
                }
            } else {
                operationString = "SUSPEND";
            }
            args.add("onBufferOverflow=".concat(operationString));
        }
        String join = CollectionUtils.join(args, ", ", null, 62);
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append('[');
        sb.append(join);
        sb.append(']');
        return sb.toString();
    }

    @Override
    public String toString() {
        // Only the stream form (state 0) has a descriptive string. State 1 falls back to the
        // default.
        switch (this.state) {
            case 0:
                return upstream + " -> " + describeArgs();
            default:
                return super.toString();
        }
    }

    public ChannelFlow(StreamSource source, Stream flow, ExecutionContext context, int capacity, int operation) {
        this.state = 0;
        this.context = context;
        this.capacity = capacity;
        this.onBufferOverflow = operation;
        this.upstream = flow;
        this.source = source;
        this.state = 0;
    }

    /**
     * This form leaves context null and capacity and onBufferOverflow at 0. describeArgs is only
     * reached from state 0.
     */
    public ChannelFlow(View ref) {
        this.state = 1;
        int[] loc = new int[2];
        this.source = loc;
        this.upstream = ref;
    }
}
