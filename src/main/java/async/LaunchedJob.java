package async;

import java.util.concurrent.CancellationException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps the kotlinx Job of a launched coroutine as a JobHandle.
 */
public class LaunchedJob implements JobHandle {
    public final kotlinx.coroutines.Job job;

    public LaunchedJob(kotlinx.coroutines.Job job) {
        Intrinsics.checkNotNullParameter(job, "job");
        this.job = job;
    }

    @Override
    public void cancel(CancellationException cause) {
        this.job.cancel(cause);
    }

    @Override
    public String toString() {
        return this.job.toString();
    }
}
