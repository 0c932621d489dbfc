package app.theme;

/** Elevation overlay settings a shape drawable may carry; DrawableShapeState holds none by default. */
public final class ThemeOverlay {
}
