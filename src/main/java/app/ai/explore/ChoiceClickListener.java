package app.ai.explore;

import kotlin.jvm.internal.Intrinsics;
import u3.m_2;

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
                m_2 intRef = (m_2) this.capture;
                Intrinsics.checkNotNullParameter(intRef, "$selectedIndex");
                intRef.b = i;
                break;
            case 1:
                m_2 intRef2 = (m_2) this.capture;
                Intrinsics.checkNotNullParameter(intRef2, "$selectedIndex");
                intRef2.b = i;
                break;
            case 2:
                m_2 intRef3 = (m_2) this.capture;
                Intrinsics.checkNotNullParameter(intRef3, "$selectedIndex");
                intRef3.b = i;
                break;
            default:
                ChannelNumberHandler manifestOutcome = (ChannelNumberHandler) this.capture;
                Intrinsics.checkNotNullParameter(manifestOutcome, "");
                manifestOutcome.activity.releasePlayerAndExit();
                break;
        }
    }
}
