package app.concurrent;

import android.os.Handler;

/**
 * A dispatcher that runs its work through the handler; immediate means work already on the
 * handler's thread runs at once instead of being posted.
 */
public final class HandlerDispatcher {
    public final Handler handler;
    /**
     * Both fields are final, so a different immediate setting needs a separate instance.
     */
    public final boolean immediate;

    public HandlerDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
    }
}
