package app.drawable.shape;

/** The shape (corners and edges) a DrawableShapeState draws. */
public final class ShapeAppearanceModel {
}
