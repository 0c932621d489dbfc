package support;

import android.content.Context;

/** A callback together with the context it was made for. */
public class CallbackHolder {
    public final Object callback;
    public final Context context;

    /**
     * The arguments come context first, then callback, which is the reverse of the field order.
     */
    public CallbackHolder(Context context, Object callback) {
        this.context = context;
        this.callback = callback;
    }
}
