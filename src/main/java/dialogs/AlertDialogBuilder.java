package dialogs;

import android.content.Context;
import android.content.DialogInterface;

/**
 * compat.AlertDialogBuilder as the schedule dialog uses it: params typed as DialogParams, and
 * setButton for its single "close" button, which is the negative one.
 */
public class AlertDialogBuilder extends compat.AlertDialogBuilder {
    public final DialogParams params;

    public AlertDialogBuilder(Context context, int themeResId) {
        this(context, themeResId, new DialogParams());
    }

    private AlertDialogBuilder(Context context, int themeResId, DialogParams params) {
        super(context, themeResId, params);
        this.params = params;
    }

    @Override
    public AlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }
}
