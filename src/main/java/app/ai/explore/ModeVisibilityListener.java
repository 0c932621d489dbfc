/*
 * Shows the sources container while the expanded-mode radio button is checked in its group and
 * hides it for any other choice.
 */
package app.ai.explore;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ModeVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    public final LinearLayout sourcesContainer;
    public final RadioButton expandedModeButton;

    public ModeVisibilityListener(LinearLayout sourcesContainer, RadioButton expandedModeButton) {
        this.sourcesContainer = sourcesContainer;
        this.expandedModeButton = expandedModeButton;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        View sourcesContainer = this.sourcesContainer;
        Intrinsics.checkNotNullParameter(sourcesContainer, "$llSourcesCount");
        // The match is by view id; a cleared group reports -1, which equals no real id, so
        // clearing the group hides the container too.
        View expandedButton = this.expandedModeButton;
        Intrinsics.checkNotNullParameter(expandedButton, "$rbModeExpanded");
        Intrinsics.checkNotNullParameter(group, "<anonymous parameter 0>");
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        sourcesContainer.setVisibility(checkedId == expandedButton.getId() ? View.VISIBLE : View.GONE);
    }
}
