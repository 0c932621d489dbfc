package com.google.android.material.textfield;

import android.content.Context;
import android.widget.LinearLayout;

/** material's TextInputLayout: the layout around a text field whose drawable state tints its icons. */
public class TextInputLayout extends LinearLayout {
    /**
     * With no AttributeSet constructor, it cannot be inflated from layout XML.
     */
    public TextInputLayout(Context context) {
        super(context);
    }
}
