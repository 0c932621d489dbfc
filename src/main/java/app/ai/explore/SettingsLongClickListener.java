package app.ai.explore;

import android.view.View;

/**
 * Long-press on "add source": opens the AI source configuration (provider, model, key, threshold
 * and the extra M3U feeds the crawler reads), the other way to bring in new sources.
 */
public final class SettingsLongClickListener implements View.OnLongClickListener {
    public final SettingsController controller;

    public SettingsLongClickListener(SettingsController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.controller.showAiConfigDialog();
        // Returning true consumes the long press, so no ordinary click is delivered for the same
        // press.
        return true;
    }
}
