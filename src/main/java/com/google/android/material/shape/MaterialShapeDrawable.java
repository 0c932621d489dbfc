package com.google.android.material.shape;

import android.graphics.drawable.Drawable;

import com.google.android.material.elevation.ElevationOverlayProvider;

/** material's MaterialShapeDrawable: drawableState is its state; updateZ redraws it after its elevation changed. */
public abstract class MaterialShapeDrawable extends Drawable {
    /**
     * The reference is final, but the state's fields are mutable and read through it.
     */
    public final MaterialShapeDrawableState drawableState;

    public MaterialShapeDrawable(MaterialShapeDrawableState drawableState) {
        this.drawableState = drawableState;
    }

    /**
     * Call after changing the state's elevation fields; setting them alone does not invalidate the
     * drawable.
     */
    public void updateZ() {
        invalidateSelf();
    }

    /** material's MaterialShapeDrawableState: the elevation overlay provider and the parent's absolute elevation. */
    public static final class MaterialShapeDrawableState {
        public ElevationOverlayProvider elevationOverlayProvider;
        public float parentAbsoluteElevation;
    }
}
