/*
 * A coroutine body that calls AppUpdateHelper.run on the helper given at construction and returns
 * its result. create builds a fresh instance bound to the new continuation and keeps the variant
 * number. invoke always goes through create before invokeSuspend, so one instance can be started
 * more than once. Both variants take the same path.
 */
package app.update;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.update.AppUpdateHelper;

public final class SuspendTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final AppUpdateHelper source;

    public SuspendTask(AppUpdateHelper source, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.source = source;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Variant 0 is copied as 0, and any other value becomes 1.
        switch (this.variant) {
            case 0:
                return new SuspendTask(this.source, continuation, 0);
            default:
                return new SuspendTask(this.source, continuation, 1);
        }
    }

    @Override // functions.Function2
    public final Object invoke(Object scope, Object completion) {
        int variant = this.variant;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        switch (variant) {
            case 0:
                return ((SuspendTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SuspendTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // suspend.SuspendLambda
    public final Object invokeSuspend(Object result) {
        int variant = this.variant;
        AppUpdateHelper appUpdateHelper = this.source;
        switch (variant) {
            case 0:
                // throwOnFailure rethrows an exception carried in result, so a failed resume never
                // reaches run.
                ResultKt.throwOnFailure(result);
                return AppUpdateHelper.run(appUpdateHelper);
            default:
                ResultKt.throwOnFailure(result);
                return AppUpdateHelper.run(appUpdateHelper);
        }
    }
}
