package k2;

import android.graphics.drawable.Drawable;

/** material's MaterialShapeDrawable: b is its state; m redraws it after its elevation changed. */
public abstract class g extends Drawable {
    public final f_2 b;

    public g(f_2 b) {
        this.b = b;
    }

    public void m() {
        invalidateSelf();
    }
}
