package widgets;

/** Holds the font target a font request reports to. */
public final class TextViewHolder {
    public final Object target;

    public TextViewHolder(Object target) {
        this.target = target;
    }
}
