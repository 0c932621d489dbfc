package styles;

/** The attribute sets a text appearance style is read with, in the index order its reader uses. */
public final class StyleableAttrs {
    /**
     * 0 textSize, 1 typeface, 2 textStyle, 3 textColor, 4 textColorHint, 5 textColorLink,
     * 6 shadowColor, 7 shadowDx, 8 shadowDy, 9 shadowRadius, 10 android:fontFamily,
     * 11 textFontWeight, 12 fontFamily, 13 fontVariationSettings, 14 textAllCaps.
     */
    public static final int[] TEXT_APPEARANCE = {
            android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy,
            android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight,
            androidx.appcompat.R.attr.fontFamily, androidx.appcompat.R.attr.fontVariationSettings,
            androidx.appcompat.R.attr.textAllCaps};

    /**
     * A separate one-entry set, so letterSpacing is index 0 here and does not shift the fifteen
     * indices of TEXT_APPEARANCE that its reader depends on.
     */
    public static final int[] LETTER_SPACING = {android.R.attr.letterSpacing};
}
