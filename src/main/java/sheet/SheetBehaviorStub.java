package sheet;

/**
 * The insets state of a bottom sheet behavior: w the inset top, v the bottom inset, m the gesture
 * inset, o/p/q whether the bottom/left/right padding follows the insets, s/t/u whether the
 * left/right/top margin does; I() updates the peek height after a change.
 */
public abstract class SheetBehaviorStub<V> {
    public int w;
    public int v;
    public int m;
    public boolean o;
    public boolean p;
    public boolean q;
    public boolean s;
    public boolean t;
    public boolean u;

    public abstract void I();
}
