package app.session;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.RepeatOnLifecycleKt;

import com.melsano.app.ui.main.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * One of the four screen collectors started by MainActivityCollector's default branch. While the
 * activity is at least STARTED it collects one flow of the view model into a MainActivityCollector
 * of the same variant: 0 the channel list, 1 the current channel, 2 play requests, 3 the playback
 * state. The outer block waits in repeatOnLifecycle; the inner one (collecting) does the collect
 * and is restarted on every start.
 */
public final class MainActivityLaunchBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final MainActivity activity;
    public final int variant;
    public final boolean collecting;

    public MainActivityLaunchBlock(MainActivity activity, Continuation continuation, int variant) {
        this(activity, continuation, variant, false);
    }

    public MainActivityLaunchBlock(MainActivity activity, Continuation continuation, int variant, boolean collecting) {
        // The arity 2 matches Function2: the scope argument plus the completion continuation.
        super(2, continuation);
        this.activity = activity;
        this.variant = variant;
        this.collecting = collecting;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The copy keeps variant and collecting, so every restart collects the same flow the same
        // way. The scope value is not kept.
        return new MainActivityLaunchBlock(this.activity, continuation, this.variant, this.collecting);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Each invoke runs a fresh copy, so every start begun by repeatOnLifecycle begins at label
        // 0.
        return ((MainActivityLaunchBlock) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The flow of this variant. Play requests and playback states start out null, and only real
     * values are handed on.
     */
    public final Flow flowOf() {
        ChannelViewModel viewModel = this.activity.viewModel;
        switch (this.variant) {
            case 0:
                return viewModel.channels;
            case 1:
                return viewModel.currentChannel;
            case 2:
                // filterNotNull drops the initial null, so the collector never receives null.
                return FlowKt.filterNotNull(viewModel.playRequest);
            default:
                // Variant 3 and any other value land here.
                return FlowKt.filterNotNull(viewModel.playbackState);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0: {
                ResultKt.throwOnFailure(result);
                // Set before the suspending call, so the resume enters case 1 instead of starting
                // again.
                this.label = 1;
                Object outcome;
                if (this.collecting) {
                    // collectLatest cancels the work for an older value when a newer one arrives.
                    outcome = FlowKt.collectLatest(flowOf(), new MainActivityCollector(this.activity, null, this.variant), this);
                } else {
                    // Cancels the inner block on stop and starts a new copy on each start. It
                    // returns only when the lifecycle is destroyed.
                    outcome = RepeatOnLifecycleKt.repeatOnLifecycle(this.activity, Lifecycle.State.STARTED,
                            new MainActivityLaunchBlock(this.activity, null, this.variant, true), this);
                }
                if (outcome == suspended) {
                    return suspended;
                }
                break;
            }
            case 1:
                // A failure of the collection or of the lifecycle wait is rethrown here.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
