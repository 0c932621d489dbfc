/*
 * Reads text attributes from a style resource once and applies them to TextPaint objects. The
 * typeface is chosen from three sources in order: a font resource loaded when available, then a
 * family name, then a generic family index. The fontLoaded flag and the typeface field cache the
 * outcome so that later calls reuse it. When the font resource is not available right away,
 * updateMeasureState paints with the fallback first, and fetchFontAsync later reapplies the real
 * font through PaintFontCallback and FontLoaderCallback.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TypefaceUtils;

import callbacks.TextAppearanceFontCallback;
import resources.FontLoader;
import androidx.core.content.res.ResourcesCompat;
import styles.StyleableAttrs;

public final class TextAppearance {
    public final float letterSpacing;
    public final String fontFamilyName;
    public final ColorStateList textColor;
    public final boolean hasLetterSpacing;
    public final int textStyle;
    public final int fontFamilyResId;
    public final float shadowRadius;
    public final int fontFamilyIndex;
    public final float shadowDx;
    public boolean fontLoaded = false;
    public Typeface typeface;
    public float textSize;
    public final ColorStateList shadowColor;
    public final float shadowDy;

    public TextAppearance(Context context, int styleResId) {
        // Attribute indices refer to positions in StyleableAttrs.TEXT_APPEARANCE, so they must
        // stay in step with that array's order.
        TypedArray attributes = context.obtainStyledAttributes(styleResId, StyleableAttrs.TEXT_APPEARANCE);
        this.textSize = attributes.getDimension(0, 0.0f);
        this.textColor = MaterialResources.getColorStateList(context, attributes, 3);
        MaterialResources.getColorStateList(context, attributes, 4);
        MaterialResources.getColorStateList(context, attributes, 5);
        this.textStyle = attributes.getInt(2, 0);
        this.fontFamilyIndex = attributes.getInt(1, 1);
        // Index 12 wins over index 10 when both are set, and the same index supplies both the
        // resource id and the family name.
        int fontFamilyAttr = attributes.hasValue(12) ? 12 : 10;
        this.fontFamilyResId = attributes.getResourceId(fontFamilyAttr, 0);
        this.fontFamilyName = attributes.getString(fontFamilyAttr);
        attributes.getBoolean(14, false);
        this.shadowColor = MaterialResources.getColorStateList(context, attributes, 6);
        this.shadowDx = attributes.getFloat(7, 0.0f);
        this.shadowDy = attributes.getFloat(8, 0.0f);
        this.shadowRadius = attributes.getFloat(9, 0.0f);
        attributes.recycle();
        attributes = context.obtainStyledAttributes(styleResId, StyleableAttrs.LETTER_SPACING);
        // Letter spacing comes from a separate attribute array. hasLetterSpacing records whether
        // the style set it at all, since 0 is also a valid value.
        this.hasLetterSpacing = attributes.hasValue(0);
        this.letterSpacing = attributes.getFloat(0, 0.0f);
        attributes.recycle();
    }

    public final void resolveTypeface() {
        // An existing typeface, such as one from a loaded font resource, is kept; only a null
        // typeface is filled from the family name.
        if (this.typeface == null) {
            String familyName = this.fontFamilyName;
            if (familyName != null) {
                this.typeface = Typeface.create(familyName, this.textStyle);
            }
        }
        if (this.typeface == null) {
            int familyIndex = this.fontFamilyIndex;
            // Family index 1 maps to SANS_SERIF, 2 to SERIF, 3 to MONOSPACE and any other value to
            // DEFAULT. The choice is then restyled with textStyle, so index 2 with style 1 gives
            // bold serif.
            if (familyIndex != 1) {
                if (familyIndex != 2) {
                    if (familyIndex != 3) {
                        this.typeface = Typeface.DEFAULT;
                    } else {
                        this.typeface = Typeface.MONOSPACE;
                    }
                } else {
                    this.typeface = Typeface.SERIF;
                }
            } else {
                this.typeface = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public final Typeface fetchTypeface(Context context) {
        // After the first call, including one whose load threw, the cached typeface is returned
        // without touching resources again.
        if (this.fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                // Any exception from the load is ignored, and the fallback chain in
                // resolveTypeface then decides the typeface.
                Typeface font = FontLoader.loadFont(context, this.fontFamilyResId, new TypedValue(), 0, null, false, false);
                this.typeface = font;
                if (font != null) {
                    this.typeface = Typeface.create(font, this.textStyle);
                }
            } catch (Exception unused) {
            }
        }
        resolveTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }

    public final void fetchFontAsync(Context context, TextAppearanceFontCallback callback) {
        if (isFontAvailable(context)) {
            fetchTypeface(context);
        } else {
            resolveTypeface();
        }
        // With no font resource there is nothing to load, so the fallback that was already
        // resolved counts as final.
        if (this.fontFamilyResId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            callback.onFontLoaded(this.typeface, true);
        } else {
            try {
                ResourcesCompat.FontCallback fontCallback = new FontLoaderCallback(this, callback);
                if (context.isRestricted()) {
                    // For a restricted context, failure reason -4 is reported through the callback
                    // and no load is attempted.
                    fontCallback.callbackFailAsync(-4, null);
                    return;
                }
                FontLoader.loadFont(context, this.fontFamilyResId, new TypedValue(), 0, fontCallback, false, false);
            } catch (Resources.NotFoundException unused) {
                this.fontLoaded = true;
                callback.onFontFailed(1);
            } catch (Exception unused2) {
                this.fontLoaded = true;
                callback.onFontFailed(-3);
            }
        }
    }

    public final boolean isFontAvailable(Context context) {
        Typeface font;
        int resId = this.fontFamilyResId;
        if (resId == 0 || context.isRestricted()) {
            font = null;
        } else {
            // Availability is tested by calling the loader with no callback and the last flag set.
            // A zero resource id or a restricted context counts as unavailable.
            font = FontLoader.loadFont(context, resId, new TypedValue(), 0, null, false, true);
        }
        return font != null;
    }

    public final void updateDrawState(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        updateMeasureState(context, textPaint, callback);
        ColorStateList colors = this.textColor;
        int shadowColorValue = 0;
        // Without a text colour the paint falls back to opaque black (0xFF000000). Without a
        // shadow colour it gets 0, which is a transparent shadow.
        textPaint.setColor(colors != null ? colors.getColorForState(textPaint.drawableState, colors.getDefaultColor()) : -16777216);
        colors = this.shadowColor;
        if (colors != null) {
            shadowColorValue = colors.getColorForState(textPaint.drawableState, colors.getDefaultColor());
        }
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColorValue);
    }

    public final void updateMeasureState(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        if (isFontAvailable(context)) {
            applyToPaint(context, textPaint, fetchTypeface(context));
            return;
        }
        resolveTypeface();
        applyToPaint(context, textPaint, this.typeface);
        // The fallback is applied now so text can be measured immediately. The async result
        // replaces it when PaintFontCallback runs.
        fetchFontAsync(context, new PaintFontCallback(this, context, textPaint, callback));
    }

    public final void applyToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        Typeface adjusted = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }
        textPaint.setTypeface(typeface);
        // Styles the typeface lacks are faked on the paint.
        int fakeStyle = this.textStyle & (~typeface.getStyle());
        textPaint.setFakeBoldText((fakeStyle & 1) != 0);
        float skewX = 0.0f;
        if ((fakeStyle & 2) != 0) {
            skewX = -0.25f;
        }
        textPaint.setTextSkewX(skewX);
        textPaint.setTextSize(this.textSize);
        // When the style did not set letter spacing, the paint keeps the spacing it already had.
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
