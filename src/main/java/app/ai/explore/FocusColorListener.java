/*
 * A focus listener for a PlayerOverlay button. Gaining focus gives the button the highlight
 * background with black text and calls the owner's scheduleHide; losing focus restores the dark
 * background and white text.
 */
package app.ai.explore;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

public final class FocusColorListener implements View.OnFocusChangeListener {
    public final Button button;
    public final PlayerOverlay owner;

    public FocusColorListener(Button button, PlayerOverlay playerOverlay) {
        this.button = button;
        this.owner = playerOverlay;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Button button = this.button;
        PlayerOverlay playerOverlay = this.owner;
        if (hasFocus) {
            button.setBackgroundColor(Color.parseColor("#FFD700"));
            button.setTextColor(Color.BLACK);
            // Only focus gains touch the overlay's hide scheduling; a focus loss changes the
            // colours alone.
            playerOverlay.scheduleHide();
            return;
        }
        button.setBackgroundColor(Color.parseColor("#1C2128"));
        button.setTextColor(Color.WHITE);
    }
}
