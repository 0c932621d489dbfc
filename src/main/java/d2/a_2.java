package d2;

/** material's ElevationOverlayProvider: a_3 tells whether the theme enables elevation overlays. */
public final class a_2 {
    public final boolean a_3;

    public a_2(boolean a_3) {
        this.a_3 = a_3;
    }
}
