/*
 * Runs one of two actions on a Channel passed to invoke, chosen by kind. Kind 0 makes the channel
 * current in the activity's view model and then schedules the overlay's auto-hide. Any other kind
 * looks up the channel's programmes in EpgManager, formats them as time ranges and shows them in
 * an AlertDialog scrolled to the programme airing now, or shows a toast when none are listed. The
 * overlay's scheduleDialog field holds the dialog this class last showed, and DismissListener kind
 * 0 clears it on dismissal.
 */
package app.ai.explore;

import com.melsano.app.R;
import com.melsano.app.data.model.Channel;
import app.session.ChannelViewModel;
import app.update.EpgManager;
import app.update.ProgramEntry;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import kotlin.collections.CollectionsKt;
import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ChannelListAction extends Lambda implements Function1 {
    /**
     * Selects the branch in invoke: 0 for channel selection, any other value for the schedule
     * dialog.
     */
    public final int kind;
    public final ChannelOverlay overlay;

    public ChannelListAction(ChannelOverlay overlay, int kind) {
        super(1);
        this.kind = kind;
        this.overlay = overlay;
    }

    @Override
    public final Object invoke(Object item) {
        switch (this.kind) {
            case 0: {
                Channel channel = (Channel) item;
                Intrinsics.checkNotNullParameter(channel, "channel");
                ChannelOverlay overlay = this.overlay;
                ChannelViewModel viewModel = overlay.activity.viewModel;
                // A null viewModel raises an uninitialized-property error rather than silently
                // skipping the selection.
                if (viewModel != null) {
                    viewModel.selectChannel(channel);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The auto-hide is scheduled only after the view model already holds the new
                // channel.
                overlay.scheduleAutoHide();
                return Unit.INSTANCE;
            }
            default: {
                Channel channel = (Channel) item;
                Intrinsics.checkNotNullParameter(channel, "channel");
                ChannelOverlay overlay = this.overlay;
                String channelName = channel.getName();
                Intrinsics.checkNotNullParameter(channelName, "channelName");
                Activity context = overlay.activity;
                
                // Nothing is shown when the activity is finishing or destroyed, and the call still
                // returns Unit, so no dialog or toast is attached to an activity that is going
                // away.
                if (!context.isFinishing() && !context.isDestroyed()) {
                    EpgManager epgManager = EpgManager.INSTANCE;
                    // Schedules are keyed by the normalized name, not the raw channel name. A
                    // missing entry becomes an empty list, which leads to the toast branch.
                    String key = EpgManager.normalizeChannelName(channelName);
                    List schedule = (List) EpgManager.programsByChannel.get(key);
                    if (schedule == null) {
                        schedule = CollectionsKt.emptyList();
                    }
                    
                    if (!schedule.isEmpty()) {
                        // Times are printed as HH:mm in a fixed zone, not the device's zone, so an
                        // entry from 20:00 to 21:00 in that zone renders as "[20:00 - 21:00]
                        // title".
                        DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
                        ArrayList scheduleItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(schedule, 10));
                        for (ProgramEntry entry : (List<ProgramEntry>) schedule) {
                            String start = dateFormat.format(new Date(entry.startMs));
                            String end = dateFormat.format(new Date(entry.endMs));
                            String title = entry.title;
                            String scheduleLine = "[" + start + " - " + end + "] " + title;
                            scheduleItems.add(scheduleLine);
                        }
                        
                        String[] scheduleArray = (String[]) scheduleItems.toArray(new String[0]);
                        // Find the programme airing right now so the list can scroll to it.
                        long currentTime = System.currentTimeMillis();
                        // -1 means no programme covers the current time. Otherwise this is the
                        // index of the first entry with startMs <= now < endMs. It matches a row
                        // of scheduleArray because both loops walk the same list in the same
                        // order. With now at 20:30 and entries 19:00-20:00 and 20:00-21:00, the
                        // index ends at 1.
                        int currentProgramIndex = -1;
                        int index = 0;
                        for (ProgramEntry entry : (List<ProgramEntry>) schedule) {
                            if (currentTime >= entry.endMs || entry.startMs > currentTime) {
                                index++;
                                continue;
                            }
                            currentProgramIndex = index;
                            break;
                        }
                        
                        // A dialog left over from an earlier call is dismissed first, and any
                        // failure while dismissing is swallowed so the new dialog still opens.
                        try {
                            AlertDialog existingDialog = overlay.scheduleDialog;
                            if (existingDialog != null) {
                                existingDialog.dismiss();
                            }
                        } catch (Throwable t) {
                        }
                        
                        AlertDialog.Builder builder = new AlertDialog.Builder(overlay.activity, R.style.Theme_AppCompat_Dialog_Alert)
                            .setTitle("📅 Lịch chiếu ".concat(channelName));
                        
                        CharSequence[] itemsSeq = (CharSequence[]) scheduleArray;
                        // DismissClickListener kind 0 does nothing on item taps, so picking a row
                        // runs no action of its own.
                        DialogInterface.OnClickListener listener = new DismissClickListener(0);
                        builder.setItems(itemsSeq, listener);
                        builder.setNegativeButton("Đóng", null);
                        
                        AlertDialog dialog = builder.create();
                        Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                        // Stored before the dismiss listener is attached, so that listener can
                        // compare the field against this exact dialog.
                        overlay.scheduleDialog = dialog;
                        
                        dialog.setOnDismissListener(new DismissListener(overlay, dialog, 0));
                        dialog.show();
                        
                        // The list is scrolled only after show, when the dialog's views exist, and
                        // only if a current programme was found.
                        if (currentProgramIndex != -1) {
                            ListView lv = dialog.getListView();
                            if (lv != null) {
                                lv.setSelection(currentProgramIndex);
                            }
                        }
                    } else {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(overlay.activity, "Không có lịch chiếu cho kênh ".concat(channelName), 0).show();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
