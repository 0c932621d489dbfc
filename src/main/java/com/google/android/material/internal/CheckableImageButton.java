package com.google.android.material.internal;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageButton;

/** material's CheckableImageButton: an image button whose pressed state can be switched off. */
public class CheckableImageButton extends AppCompatImageButton {
    public boolean pressable = true;

    public CheckableImageButton(Context context) {
        super(context);
    }

    public void setPressable(boolean pressable) {
        this.pressable = pressable;
    }

    @Override
    public void setPressed(boolean pressed) {
        // While not pressable, press changes are dropped, so the button keeps its current pressed
        // state.
        if (this.pressable) {
            super.setPressed(pressed);
        }
    }
}
