/*
 * A zero-argument action for the player quick menu: one class serves four buttons, told apart by
 * kind, for audio boost, aspect ratio, settings and source. Each kind calls back into the
 * PlayerOverlay it was built with.
 */
package app.ai.explore;

import app.session.MainActivityAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.player.AspectRatio;
import app.player.AudioBoostManager;

import app.update.SourceStore;

public final class QuickMenuAction extends Lambda implements Function0 {
    public final int kind;
    public final PlayerOverlay controller;

    public QuickMenuAction(PlayerOverlay playerOverlay, int kind) {
        super(0);
        this.kind = kind;
        this.controller = playerOverlay;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PlayerOverlay playerOverlay = this.controller;
                AudioBoostManager boostManager = (AudioBoostManager) playerOverlay.audioBoostManager;
                int i = boostManager.boostPercent;
                // step to the next boost level, wrapping back to 100
                int i2 = i != 100 ? i != 125 ? i != 150 ? i != 175 ? 100 : 200 : 175 : 150 : 125;
                // This snaps the result down to a step between 100 and 200, so only the five step
                // values reach prefs and applyBoost.
                int i3 = i2 >= 200 ? 200 : i2 >= 175 ? 175 : i2 >= 150 ? 150 : i2 >= 125 ? 125 : 100;
                boostManager.boostPercent = i3;
                // The level is saved with apply(), which writes asynchronously, then applied to
                // playback and shown on the label.
                boostManager.settings.prefs.edit().putInt("audio_boost_percent", i3).apply();
                boostManager.applyBoost(i3);
                playerOverlay.updateVolumeLabel();
                playerOverlay.scheduleHide();
                return Unit.INSTANCE;
            case 1:
                PlayerOverlay playerOverlay2 = this.controller;
                // The callback's return value, cast to AspectRatio, is what the label shows.
                playerOverlay2.updateAspectRatioLabel((AspectRatio) ((MainActivityAction) playerOverlay2.aspectRatioCallback).invoke());
                playerOverlay2.scheduleHide();
                return Unit.INSTANCE;
            case 2:
                PlayerOverlay playerOverlay3 = this.controller;
                // The overlay is hidden before the settings callback runs.
                playerOverlay3.hideOverlay();
                ((MainActivityAction) playerOverlay3.settingsCallback).invoke();
                return Unit.INSTANCE;
            default:
                // This branch is reached for kind 3 and any other kind outside 0 to 2. Unlike kind
                // 2, the overlay is not hidden: scheduleHide is called and then the source
                // callback.
                PlayerOverlay playerOverlay4 = this.controller;
                playerOverlay4.scheduleHide();
                ((MainActivityAction) playerOverlay4.sourceCallback).invoke();
                return Unit.INSTANCE;
        }
    }
}
