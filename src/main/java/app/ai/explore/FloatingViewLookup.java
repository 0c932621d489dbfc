/*
 * Looks up a view in the controller's activity: kind 0 returns the view with id
 * ai_discovery_floating_pill, and any other kind the view with id ai_floating_status_text.
 */
package app.ai.explore;

import com.melsano.app.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FloatingViewLookup extends Lambda implements Function0 {
    public final int kind;
    public final SettingsController controller;

    public FloatingViewLookup(SettingsController controller, int kind) {
        super(0);
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // findViewById returns null if the current layout has no view with that id.
                return this.controller.activity.findViewById(R.id.ai_discovery_floating_pill);
            default:
                return this.controller.activity.findViewById(R.id.ai_floating_status_text);
        }
    }
}
