package com.google.android.material.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * material's MaterialResources.getColorStateList, which app.text.TextAppearance reads its colours with.
 */
public final class MaterialResources {

    private MaterialResources() {
    }

    /** A colour state list from a styled attribute, through AppCompat when it names a resource. */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            // A resource id of 0 means an inline colour, with no resource for AppCompat to
            // resolve.
            if (resourceId != 0) {
                ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        // Used when the attribute is absent, inline, or AppCompat returns nothing.
        return attributes.getColorStateList(index);
    }
}
