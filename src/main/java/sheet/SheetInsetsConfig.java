package sheet;

/** What a bottom sheet's insets listener captured: the behavior and whether it consumes the gesture insets. */
public class SheetInsetsConfig {
    public final Object behavior;
    public final boolean consumeGestureInsets;

    /**
     * Both values are fixed here, and the behavior is held as a plain Object.
     */
    public SheetInsetsConfig(Object behavior, boolean consumeGestureInsets) {
        this.behavior = behavior;
        this.consumeGestureInsets = consumeGestureInsets;
    }
}
