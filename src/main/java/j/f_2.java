package j;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * compat.AlertDialogBuilder under its short name: a(...) sets the negative button, b(...) the
 * positive one, and field a holds the message (f), cancelable flag (m) and neutral button (k, l).
 */
public class f_2 extends compat.AlertDialogBuilder {
    public final Params a = new Params();

    public static final class Params {
        public CharSequence f;
        public boolean m = true;
        public CharSequence k;
        public DialogInterface.OnClickListener l;
    }

    public f_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public f_2 setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public f_2 setView(View view) {
        super.setView(view);
        return this;
    }

    public f_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    public f_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialog create() {
        params.message = a.f;
        params.cancelable = a.m;
        params.neutralButtonText = a.k;
        params.neutralButtonListener = a.l;
        return super.create();
    }
}
