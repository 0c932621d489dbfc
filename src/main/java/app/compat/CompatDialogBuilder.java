package app.compat;

import android.content.Context;

/** compat.AlertDialogBuilder with setTitle returning this type, as MainActivity's exit prompt chains it. */
public class CompatDialogBuilder extends compat.AlertDialogBuilder {

    public CompatDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public CompatDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }
}
