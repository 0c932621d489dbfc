/*
 * Holds the shape, tint, transform, padding and paint settings that ShapeStateDrawable instances
 * draw from. newDrawable makes a drawable tied to this state, and the copy constructor clones it,
 * sharing every reference except padding.
 */
package app.drawable.shape;

import com.google.android.material.elevation.ElevationOverlayProvider;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shared state behind ShapeStateDrawable drawables. Both newDrawable and the copy constructor build from
 * it.
 */
public class DrawableShapeState extends Drawable.ConstantState {
    public ShapeAppearanceModel shape;
    public ElevationOverlayProvider elevationOverlayProvider;
    public float cornerSize;
    /**
     * A null tint list means no tint of that kind has been set.
     */
    public ColorStateList fillTint = null;
    public ColorStateList strokeTint = null;
    public ColorStateList backgroundTint = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect padding = null;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /**
     * Alpha runs 0 to 255 and starts fully opaque; scale starts at 1 and translation and rotation
     * at 0, so a fresh state applies no transform.
     */
    public int alpha = 255;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public int rotation = 0;
    public int flags = 0;
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

    public DrawableShapeState(ShapeAppearanceModel shapeAppearanceModel) {
        this.shape = shapeAppearanceModel;
        this.elevationOverlayProvider = null;
    }

    @Override
    public final int getChangingConfigurations() {
        // Zero means this state reports no configuration changes that would need a rebuilt
        // drawable.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        // Each call makes a separate drawable, but all of them point at this same state object.
        ShapeStateDrawable drawable = new ShapeStateDrawable(this);
        drawable.dirty = true;
        return drawable;
    }

    /**
     * Everything except padding is copied by reference, so the shape model, overlay provider and
     * tint lists stay shared with the source.
     */
    public DrawableShapeState(DrawableShapeState drawableShapeState) {
        this.shape = drawableShapeState.shape;
        this.elevationOverlayProvider = drawableShapeState.elevationOverlayProvider;
        this.cornerSize = drawableShapeState.cornerSize;
        this.fillTint = drawableShapeState.fillTint;
        this.strokeTint = drawableShapeState.strokeTint;
        this.tintMode = drawableShapeState.tintMode;
        this.backgroundTint = drawableShapeState.backgroundTint;
        this.alpha = drawableShapeState.alpha;
        this.scaleX = drawableShapeState.scaleX;
        this.flags = drawableShapeState.flags;
        this.scaleY = drawableShapeState.scaleY;
        this.translateX = drawableShapeState.translateX;
        this.translateY = drawableShapeState.translateY;
        this.rotation = drawableShapeState.rotation;
        this.paintStyle = drawableShapeState.paintStyle;
        // Padding gets its own Rect so changing it on the copy leaves the source's padding as it
        // was; a null source padding stays null.
        if (drawableShapeState.padding != null) {
            this.padding = new Rect(drawableShapeState.padding);
        }
    }
}
