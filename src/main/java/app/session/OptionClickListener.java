/*
 * One click-listener type serves three unrelated controls, and kind chooses how the three Object
 * fields are cast: a channel row (kind 0), a source radio button in the settings panel (kind 1),
 * or a delete button for a SourceEntry (any other kind). Because the fields are untyped, the
 * caller must pass objects of the types the chosen branch casts to, or the click fails with
 * ClassCastException. The radio branch leaves one source checked across the fixed and custom rows
 * and then hands the choice to the settings controller. The delete branch shows a dialog whose
 * positive button passes the entry to SourceRemoveListener.
 */
package app.session;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.ai.explore.SettingsController;
import app.ai.explore.SourceRemoveListener;
import app.update.SourceEntry;

import com.melsano.app.R;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object callback;

    /**
     * The arguments come as owner, target, callback and then kind, and each branch gives the three
     * slots different roles; for example, kind 1 expects the controller, the radio button and the
     * SourceEntry in that order.
     */
    public OptionClickListener(Object owner, Object target, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                ChannelViewHolder holder = (ChannelViewHolder) owner;
                ChannelListAdapter adapter = (ChannelListAdapter) target;
                Function1 onChannelClick = (Function1) callback;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(adapter, "this$1");
                Intrinsics.checkNotNullParameter(onChannelClick, "$onChannelClick");
                int pos = holder.getBindingAdapterPosition();
                // The adapter position is NO_POSITION while the item is being removed or the list is being
                // rebuilt, and the list may have shrunk since binding, so both are checked before
                // indexing.
                if (pos != RecyclerView.NO_POSITION && pos >= 0 && pos < adapter.channels.size()) {
                    onChannelClick.invoke(adapter.channels.get(pos));
                }
                break;
            }
            case 1: {
                SettingsController controller = (SettingsController) owner;
                RadioButton selected = (RadioButton) target;
                SourceEntry source = (SourceEntry) callback;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Intrinsics.checkNotNullParameter(selected, "$this_apply");
                Intrinsics.checkNotNullParameter(source, "$source");
                // isUpdatingUi stays true through every setChecked call below and is cleared just
                // before confirmVtvSourceChange.
                controller.isUpdatingUi = true;
                RadioButton fptButton = controller.rbSourceFpt;
                // The four fixed buttons are unchecked in turn, and the first one that is still
                // null throws an exception naming that property.
                if (fptButton != null) {
                    fptButton.setChecked(false);
                    RadioButton mytvButton = controller.rbSourceMytv;
                    if (mytvButton != null) {
                        mytvButton.setChecked(false);
                        RadioButton vtvgoButton = controller.rbSourceVtvgo;
                        if (vtvgoButton != null) {
                            vtvgoButton.setChecked(false);
                            RadioButton vtvdigitalButton = controller.rbSourceVtvdigital;
                            if (vtvdigitalButton != null) {
                                vtvdigitalButton.setChecked(false);
                                ViewGroup viewGroup = controller.llCustomSourcesContainer;
                                if (viewGroup != null) {
                                    int childCount = viewGroup.getChildCount();
                                    // childCount is read once; each custom row is expected to be a
                                    // LinearLayout whose first child is its radio button, and rows
                                    // of any other shape are skipped.
                                    for (int i = 0; i < childCount; ++i) {
                                        ViewGroup container = controller.llCustomSourcesContainer;
                                        if (container != null) {
                                            View child = container.getChildAt(i);
                                            ViewGroup row = child instanceof LinearLayout ? (ViewGroup) child : null;
                                            View firstChild = row != null ? row.getChildAt(0) : null;
                                            RadioButton button = firstChild instanceof RadioButton ? (RadioButton) firstChild : null;
                                            // The clicked button is skipped here and checked
                                            // explicitly after the loop.
                                            if (Intrinsics.areEqual(button, selected) || button == null) continue;
                                            button.setChecked(false);
                                            continue;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("llCustomSourcesContainer");
                                        throw null;
                                    }
                                    selected.setChecked(true);
                                    controller.isUpdatingUi = false;
                                    // The controller receives 5 and the source id only after the
                                    // buttons already show the new selection.
                                    controller.confirmVtvSourceChange(5, source.id);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("llCustomSourcesContainer");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("rbSourceVtvdigital");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("rbSourceVtvgo");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("rbSourceMytv");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("rbSourceFpt");
                throw null;
            }
            default: {
                Button button = (Button) owner;
                SourceEntry source = (SourceEntry) target;
                SettingsController controller = (SettingsController) callback;
                // The builder takes its context from the clicked button and uses an AppCompat
                // alert theme.
                AlertDialog.Builder builder = new AlertDialog.Builder(button.getContext(), R.style.Theme_AppCompat_Dialog_Alert).setTitle("X\u00f3a ngu\u1ed3n IPTV");
                // source.name is placed between single quotes inside the fixed message text.
                String message = "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n x\u00f3a ngu\u1ed3n '" + source.name + "' n\u00e0y kh\u00f4ng?";
                // Sets the dialog message on the builder.
                builder.setMessage(message);
                // The positive button gets a kind-0 SourceRemoveListener holding the controller
                // and the entry; the negative button has no listener, so it only closes the
                // dialog.
                builder.setPositiveButton("X\u00f3a", new SourceRemoveListener(controller, source, 0));
                builder.setNegativeButton("H\u1ee7y", null);
                AlertDialog dialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                // The dialog is handed to the controller to show, not shown directly here.
                controller.showDialog(dialog);
            }
        }
    }
}
