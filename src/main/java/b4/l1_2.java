package b4;

import java.util.concurrent.CancellationException;

/**
 * The handle y_2.n returns for a launched coroutine.
 */
public final class l1_2 extends async.LaunchedJob implements f1_2 {

    public l1_2(kotlinx.coroutines.Job job) {
        super(job);
    }

    @Override
    public void a(CancellationException cause) {
        cancel(cause);
    }
}
