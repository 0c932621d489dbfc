package app.flow;

import continuation.BaseContinuation;

public final class StateMachineContinuation extends BaseContinuation {
    // The high bit marks a call that resumes this continuation
    public int label;
    public Object savedValue;
    public Object input;
    public ProbeReporter resultHolder;
    public final ProbeReporter owner;

    public StateMachineContinuation(ProbeReporter owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored before emit is called again, so the resumed state can read it.
        this.input = result;
        this.label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
