package com.google.android.material.bottomsheet;

/**
 * material's BottomSheetBehavior as its window insets listener uses it: the top, bottom and gesture
 * insets, whether the bottom/left/right padding and the left/right/top margin follow the system
 * window insets; updatePeekHeight updates the peek height after a change.
 */
public abstract class BottomSheetBehavior<V> {
    public int insetTop;
    public int insetBottom;
    public int gestureInsetBottom;
    public boolean paddingBottomSystemWindowInsets;
    public boolean paddingLeftSystemWindowInsets;
    public boolean paddingRightSystemWindowInsets;
    public boolean marginLeftSystemWindowInsets;
    public boolean marginRightSystemWindowInsets;
    public boolean marginTopSystemWindowInsets;

    /**
     * Call after changing the inset fields so the peek height is recomputed from them.
     */
    public abstract void updatePeekHeight();
}
