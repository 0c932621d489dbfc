package widgets;

/** Holds the font target a font request reports to. */
public final class FontTargetHolder {
    public final Object target;

    /**
     * The target is fixed for the holder's lifetime.
     */
    public FontTargetHolder(Object target) {
        this.target = target;
    }
}
