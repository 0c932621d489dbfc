package androidx.media3.common;

/** The end action of the quick menu's fade-out: o_2 kind 11 on (view, overlay). */
public final class ViewEndAction extends o_2 {

    public ViewEndAction(Object target, int kind, Object arg) {
        super(target, kind, arg);
    }
}
