package graphics;

import android.graphics.Paint;

import androidx.core.graphics.PaintCompat;

/** Whether the paint's typeface has a glyph for the string (PaintCompat.hasGlyph). */
public final class PaintGlyphs {
    private PaintGlyphs() {
    }

    public static boolean hasGlyph(Paint paint, String text) {
        return PaintCompat.hasGlyph(paint, text);
    }
}
