/*
 * A dialog click listener whose kind picks the behaviour: kind 0 ignores the click, and any other
 * kind dismisses the dialog that was clicked.
 */
package app.ai.explore;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
