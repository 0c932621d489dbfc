package compat;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog parameters the callers set directly on a builder (appcompat's AlertController.AlertParams
 * under its own field names). apply() hands them to the real builder just before create().
 */
public final class AlertParams {
    public CharSequence message;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public int checkedItem = -1;
    public boolean isSingleChoice;
    public boolean cancelable = true;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;

    public void apply(AlertDialog.Builder builder) {
        if (message != null) {
            builder.setMessage(message);
        }
        // A single-choice list keeps its checked row; a plain list closes on a click.
        if (items != null) {
            if (isSingleChoice) {
                builder.setSingleChoiceItems(items, checkedItem, itemClickListener);
            } else {
                builder.setItems(items, itemClickListener);
            }
        }
        if (neutralButtonText != null) {
            builder.setNeutralButton(neutralButtonText, neutralButtonListener);
        }
        builder.setCancelable(cancelable);
    }
}
