/*
 * Single-choice dialog listener that acts on kind: kinds 0, 1 and 2 write the clicked row into a
 * shared IntRef so that a later confirm handler can read the choice, and any other kind treats
 * target as a ChannelNumberHandler and exits the app.
 */
package app.ai.explore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// Stores the selected index, or closes the player
public final class ChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ChoiceClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                Ref.IntRef selectedProvider = (Ref.IntRef) this.target;
                Intrinsics.checkNotNullParameter(selectedProvider, "$selectedIndex");
                // which is the clicked row's position, so the stored index follows the order of
                // the list shown in the dialog.
                selectedProvider.element = which;
                break;
            case 1:
                Ref.IntRef selectedThreshold = (Ref.IntRef) this.target;
                Intrinsics.checkNotNullParameter(selectedThreshold, "$selectedIndex");
                selectedThreshold.element = which;
                break;
            case 2:
                Ref.IntRef selectedModel = (Ref.IntRef) this.target;
                Intrinsics.checkNotNullParameter(selectedModel, "$selectedIndex");
                selectedModel.element = which;
                break;
            default:
                // Any kind outside 0 to 2 reaches this cast, so a target of another type fails
                // with ClassCastException.
                ChannelNumberHandler numberHandler = (ChannelNumberHandler) this.target;
                Intrinsics.checkNotNullParameter(numberHandler, "");
                numberHandler.activity.exitApp();
                break;
        }
    }
}
