package compat;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * appcompat's AlertDialog.Builder with its parameters open as a field: the title, view and buttons
 * go straight to the real builder, the fields of params are applied when the dialog is created.
 */
public final class AlertDialogBuilder {
    public final AlertDialog.Builder builder;
    public final AlertParams params;

    public AlertDialogBuilder(Context context, int themeResId) {
        this.builder = new AlertDialog.Builder(context, themeResId);
        this.params = new AlertParams();
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        params.apply(builder);
        return builder.create();
    }
}
