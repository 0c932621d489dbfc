/*
 * Static pass-through helpers for Android API 30 classes: reading from a MediaParser input reader
 * and getting its length, building window-insets animation objects and their bounds, setting
 * insets on a WindowInsets builder, and setting two named parameters on a MediaParser. Each method
 * only forwards its arguments to one platform call or constructor and returns that result, so
 * behaviour and exceptions are those of the platform.
 */
package androidx.media3.exoplayer.source.chunk;

import android.graphics.Insets;
import android.media.MediaParser;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public abstract class PlatformApi30 {
    /**
     * Returns the platform read result unchanged, so end of input and short reads reach the caller
     * as the platform reports them.
     */
    public static int read(MediaParser.InputReader inputReader, byte[] buffer, int offset, int length) throws java.io.IOException {
        return inputReader.read(buffer, offset, length);
    }

    public static long getLength(MediaParser.InputReader inputReader) {
        return inputReader.getLength();
    }

    /**
     * The cast throws ClassCastException when the object is not a MediaParser.InputReader; no
     * other check is made.
     */
    public static MediaParser.InputReader asInputReader(Object dataInput) {
        return (MediaParser.InputReader) dataInput;
    }

    public static WindowInsetsAnimation.Bounds newBounds(Insets insets, Insets insets2) {
        return new WindowInsetsAnimation.Bounds(insets, insets2);
    }

    public static WindowInsetsAnimation newAnimation(int flags, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(flags, interpolator, durationMillis);
    }

    public static void noop() {
    }

    /**
     * Always passes true; the parameter key must be spelled exactly as MediaParser expects.
     */
    public static void overrideInBandCaptionDeclarations(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", true);
    }

    /**
     * The raw list goes through as the parameter value, and its element type is not checked here.
     */
    public static void exposeCaptionFormats(MediaParser mediaParser, ArrayList arrayList) {
        mediaParser.setParameter("android.media.mediaParser.exposeCaptionFormats", arrayList);
    }

    public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
        builder.setInsets(type, insets);
    }
}
