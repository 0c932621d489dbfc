/*
 * Handles checked changes for two radio groups on the settings screen. Mode 0 shows the custom EPG
 * container only while the custom EPG button is checked; any other mode maps the chosen source
 * button to a number and asks the controller to confirm the source change. llCustomEpgContainer
 * must be assigned before mode 0 receives a change.
 */
package app.ai.explore;

import android.view.View;
import android.widget.RadioGroup;

import com.melsano.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final SettingsController owner;

    public RadioCheckListener(SettingsController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (mode) {
            case 0: {
                SettingsController controller = this.owner;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Intrinsics.checkNotNullParameter(group, "<anonymous parameter 0>");
                if (checkedId == R.id.rb_epg_custom) {
                    View container = controller.llCustomEpgContainer;
                    if (container == null) {
                        // This call throws, so the throw null after it is not reached; it only
                        // satisfies the compiler's flow check.
                        Intrinsics.throwUninitializedPropertyAccessException("llCustomEpgContainer");
                        throw null;
                    }
                    container.setVisibility(View.VISIBLE);
                } else {
                    View container = controller.llCustomEpgContainer;
                    if (container == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llCustomEpgContainer");
                        throw null;
                    }
                    container.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(group, "<anonymous parameter 0>");
                SettingsController controller = this.owner;
                // The flag is true while the controller refreshes the UI from stored settings, so
                // checks made by that refresh do not start a source change.
                if (!controller.isUpdatingUi) {
                    // mytv gives 2, vtvgo 3, vtvdigital 4, and any other id, including -1 for a
                    // cleared group, gives 1; the second argument is always "".
                    controller.confirmVtvSourceChange(checkedId == R.id.rb_source_mytv ? 2
                            : checkedId == R.id.rb_source_vtvgo ? 3
                            : checkedId == R.id.rb_source_vtvdigital ? 4 : 1, "");
                    break;
                }
                break;
            }
        }
    }
}
