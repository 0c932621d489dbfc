package app.ai.explore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// Stores the selected index, or closes the player
public final class ChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    public final Object capture;
    public final int kind;

    public ChoiceClickListener(int i, Object obj) {
        this.kind = i;
        this.capture = obj;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                Ref.IntRef intRef = (Ref.IntRef) this.capture;
                Intrinsics.checkNotNullParameter(intRef, "$selectedIndex");
                intRef.element = i;
                break;
            case 1:
                Ref.IntRef intRef2 = (Ref.IntRef) this.capture;
                Intrinsics.checkNotNullParameter(intRef2, "$selectedIndex");
                intRef2.element = i;
                break;
            case 2:
                Ref.IntRef intRef3 = (Ref.IntRef) this.capture;
                Intrinsics.checkNotNullParameter(intRef3, "$selectedIndex");
                intRef3.element = i;
                break;
            default:
                ChannelNumberHandler manifestOutcome = (ChannelNumberHandler) this.capture;
                Intrinsics.checkNotNullParameter(manifestOutcome, "");
                manifestOutcome.activity.exitApp();
                break;
        }
    }
}
