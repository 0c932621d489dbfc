package app.drawable.shape;

import android.graphics.drawable.ShapeDrawable;

/** Drawable made from a DrawableShapeState; dirty asks for its path to be rebuilt before drawing. */
public class ShapeStateDrawable extends ShapeDrawable {
    public final DrawableShapeState state;
    public boolean dirty;

    public ShapeStateDrawable(DrawableShapeState state) {
        // dirty starts false, the default for a boolean field.
        this.state = state;
    }
}
