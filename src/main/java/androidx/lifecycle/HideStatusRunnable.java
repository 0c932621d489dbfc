package androidx.lifecycle;

/** The status banner's hide task: c0_2 kind 12 on a StatusOverlayPresenter. */
public final class HideStatusRunnable extends c0_2 {

    public HideStatusRunnable(int kind, Object owner) {
        super(kind, owner);
    }
}
