/*
 * Maps appcompat drawable ids to the tint each one gets. getTintList tests single ids first, then
 * the id arrays that the no-arg constructor fills, and returns null for an id it does not know.
 * The static helpers build button tint state lists, the layered star drawable of a rating bar, and
 * a colour-filter tint. getTintList works only on an instance from the no-arg constructor, because
 * it casts those fields to int[].
 */
package app.ai.explore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.melsano.app.R;
import com.melsano.app.ui.main.MainActivity;

import java.io.Serializable;

/**
 * Holds two unrelated shapes: with an activity, buffer is a StringBuilder of typed digits and
 * container the banner; without one, the fields are arrays of drawable ids.
 */
public final class ResourceTintHelper {
    /** appcompat's tint mode when none is given (AppCompatDrawableManager keeps its own private). */
    private static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
    // The state sets of appcompat's ThemeUtils, which keeps them package-private.
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    private static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * The empty set matches any state, so it must be the last spec in a ColorStateList: specs are
     * tried in order and the first match wins.
     */
    private static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * Holds either the banner's typed digits as a StringBuilder or, as an int[], the ids tinted
     * with colorControlNormal; which one depends on the constructor.
     */
    public final Serializable buffer;
    /**
     * In the no-arg form, holds the ids given abc_tint_default.
     */
    public Object colorStateMap;
    public Object tintCache;
    /**
     * Holds the MainActivity in the banner form and an int[] of drawable ids in the no-arg form.
     */
    public final Object context;
    /**
     * In the no-arg form, holds the check-box and radio ids given abc_tint_btn_checkable.
     */
    public Object checkableTints;
    public Object tintColors;
    // The number banner's views, as MainActivity builds them.
    public LinearLayout container;
    public TextView numberText;
    public TextView nameText;
    public ProgressBar progressBar;

    public ResourceTintHelper(MainActivity context) {
        this.context = context;
        // This is the digit buffer that ChannelNumberHandler empties on each commit.
        this.buffer = new StringBuilder();
    }

    public ResourceTintHelper() {
        // context, tintColors and tintCache are filled here too, but getTintList reads only
        // buffer, colorStateMap and checkableTints.
        this.context = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
        this.buffer = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
        this.tintColors = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
        this.tintCache = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
        this.colorStateMap = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
        this.checkableTints = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
    }

    /**
     * A linear scan; an empty array gives false.
     */
    public static boolean containsResId(int[] searchValues, int id) {
        for (int i : searchValues) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds four specs that are tried in order. Disabled gets the disabled form of
     * colorButtonNormal. Pressed and focused both get colorControlHighlight composited over
     * baseColor, and any other state gets baseColor. A button that is both disabled and pressed
     * gets the disabled colour, because that spec comes first.
     */
    public static ColorStateList createButtonTint(Context context, int baseColor) {
        int[] colors = new int[4];
        int color = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        int[][] stateSpecs = new int[4][];
        stateSpecs[0] = DISABLED_STATE_SET;
        stateSpecs[1] = PRESSED_STATE_SET;
        stateSpecs[2] = FOCUSED_STATE_SET;
        stateSpecs[3] = EMPTY_STATE_SET;

        // With baseColor 0, as for the borderless button, compositing over a fully transparent
        // colour leaves the highlight itself, so the tint is transparent except when pressed or
        // focused.
        int darkColor = ColorUtils.compositeColors(color, baseColor);
        colors[1] = darkColor;
        int secondaryColor = ColorUtils.compositeColors(color, baseColor);
        colors[2] = secondaryColor;

        colors[3] = baseColor;
        return new ColorStateList(stateSpecs, colors);
    }

    /**
     * density is used as a dimension resource id, and its pixel size sets the side of the square
     * star.
     */
    public static LayerDrawable createRatingDrawable(ResourceManagerInternal tintManager, Context context, int density) {
        int starSize = context.getResources().getDimensionPixelSize(density);
        Drawable starDrawableSource = tintManager.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable halfStarDrawableSource = tintManager.getDrawable(context, R.drawable.abc_star_half_black_48dp);

        BitmapDrawable starDrawable;
        BitmapDrawable tiledStarDrawable;
        // A bitmap star already at exactly that size is reused; anything else is drawn into a new
        // ARGB_8888 bitmap of starSize by starSize. Either way, both full-star layers share one
        // bitmap.
        if ((starDrawableSource instanceof BitmapDrawable) && starDrawableSource.getIntrinsicWidth() == starSize && starDrawableSource.getIntrinsicHeight() == starSize) {
            starDrawable = (BitmapDrawable) starDrawableSource;
            tiledStarDrawable = new BitmapDrawable(starDrawable.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            starDrawableSource.setBounds(0, 0, starSize, starSize);
            starDrawableSource.draw(canvas);
            starDrawable = new BitmapDrawable(bitmap);
            tiledStarDrawable = new BitmapDrawable(bitmap);
        }
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        // Only the progress layer repeats horizontally, so a wider bar shows a row of stars; the
        // background star is not tiled.
        tiledStarDrawable.setTileModeX(tileMode);

        BitmapDrawable halfStarDrawable;
        if ((halfStarDrawableSource instanceof BitmapDrawable) && halfStarDrawableSource.getIntrinsicWidth() == starSize && halfStarDrawableSource.getIntrinsicHeight() == starSize) {
            halfStarDrawable = (BitmapDrawable) halfStarDrawableSource;
        } else {
            Bitmap bitmapN = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
            Canvas canvasN = new Canvas(bitmapN);
            halfStarDrawableSource.setBounds(0, 0, starSize, starSize);
            halfStarDrawableSource.draw(canvasN);
            halfStarDrawable = new BitmapDrawable(bitmapN);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{starDrawable, halfStarDrawable, tiledStarDrawable});
        // The android ids let a ProgressBar or RatingBar find its layers: the full star as
        // background, the half star as secondary progress, and the tiled star as progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        // A null mode falls back to DEFAULT_MODE.
        drawable.mutate().setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color, mode == null ? DEFAULT_MODE : mode));
    }

    public ColorStateList getTintList(Context context, int id) {
        if (id == R.drawable.abc_edit_text_material) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (id == R.drawable.abc_switch_track_mtrl_alpha) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (id == R.drawable.abc_switch_thumb_material) {
            // Three specs tried in order: disabled, checked, then any state.
            int[][] stateSpecs = new int[3][];
            int[] stateColors = new int[3];

            ColorStateList colorStateListD = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful theme list supplies both the disabled and the default colour; for a plain
            // colour, getDisabledThemeAttrColor computes the disabled form instead.
            if (colorStateListD != null && colorStateListD.isStateful()) {
                stateSpecs[0] = DISABLED_STATE_SET;
                // The 0 here is returned if the list has no colour for the disabled state.
                stateColors[0] = colorStateListD.getColorForState(stateSpecs[0], 0);

                stateSpecs[1] = CHECKED_STATE_SET;
                int color = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                stateColors[1] = color;

                stateSpecs[2] = EMPTY_STATE_SET;
                int defaultColor = colorStateListD.getDefaultColor();
                stateColors[2] = defaultColor;
            } else {
                stateSpecs[0] = DISABLED_STATE_SET;
                int colorB = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                stateColors[0] = colorB;

                stateSpecs[1] = CHECKED_STATE_SET;
                int color2 = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                stateColors[1] = color2;

                stateSpecs[2] = EMPTY_STATE_SET;
                int color3 = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                stateColors[2] = color3;
            }
            return new ColorStateList(stateSpecs, stateColors);
        }
        if (id == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
        }
        if (id == R.drawable.abc_btn_borderless_material) {
            // Borderless buttons pass a transparent base; see createButtonTint for the effect.
            return createButtonTint(context, 0);
        }
        if (id == R.drawable.abc_btn_colored_material) {
            return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
        }
        if (id == R.drawable.abc_spinner_mtrl_am_alpha || id == R.drawable.abc_spinner_textfield_background_material) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_spinner);
        }
        // The array lookups run only after every single-id check above fails, and each cast
        // assumes an instance from the no-arg constructor.
        if (containsResId((int[]) this.buffer, id)) {
            return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        }
        if (containsResId((int[]) this.colorStateMap, id)) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_default);
        }
        if (containsResId((int[]) this.checkableTints, id)) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_btn_checkable);
        }
        if (id == R.drawable.abc_seekbar_thumb_material) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_seek_thumb);
        }
        // Any id not matched above gets null.
        return null;
    }
}
