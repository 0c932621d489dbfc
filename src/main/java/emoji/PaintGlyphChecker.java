package emoji;

import android.text.TextPaint;

import androidx.core.graphics.PaintCompat;
import androidx.emoji2.text.EmojiCompat;

/**
 * The glyph checker that asks the paint whether the system font draws the characters; the
 * StringBuilder is kept per thread.
 */
public class PaintGlyphChecker implements EmojiCompat.GlyphChecker {
    public static final ThreadLocal<StringBuilder> builderCache = new ThreadLocal<>();

    public final TextPaint paint = new TextPaint();

    @Override
    public boolean hasGlyph(CharSequence sequence, int start, int end, int sdkAdded) {
        StringBuilder builder = builderCache.get();
        if (builder == null) {
            builder = new StringBuilder();
            builderCache.set(builder);
        }
        // The per-thread builder is cleared before each use.
        builder.setLength(0);
        while (start < end) {
            builder.append(sequence.charAt(start));
            start++;
        }
        // Only chars start to end-1 are checked; sdkAdded is ignored, so the paint's font alone
        // decides.
        return PaintCompat.hasGlyph(paint, builder.toString());
    }
}
