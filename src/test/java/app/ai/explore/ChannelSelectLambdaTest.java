/*
 * Robolectric test of long presses on MainActivity's channel rows. Once
 * EpgManager.programsByChannel holds vtv1, it checks the current-hour programme in the schedule
 * dialog and the toast for a channel without programmes.
 */
package app.ai.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.update.EpgManager;
import com.melsano.app.Host;
import com.melsano.app.R;
import com.melsano.app.StandIn;
import com.melsano.app.ui.main.MainActivity;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7: a long press on a channel row shows its programmes from the stand-in's EPG, at the one on now; a channel without any gives a toast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChannelSelectLambdaTest {

    @Test
    public void longPressShowsTheScheduleAtTheProgrammeOnNow() throws Exception {
        StandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The EPG download starts 5 s after the start.
        Host.await(() -> EpgManager.programsByChannel.containsKey("vtv1"));
        View decor = activity.getWindow().getDecorView();
        // The key goes down and up through the decor view, so the activity sees a whole press; the
        // looper then runs before the recycler is read.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView rows = activity.findViewById(R.id.channel_recycler);

        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog schedule = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("📅 Lịch chiếu VTV1", ((TextView) schedule.findViewById(R.id.alertTitle)).getText().toString());
        ListView list = schedule.getListView();
        // Builds the start of an entry for the current hour in Vietnam time: at 14:37 there it
        // gives "[14:00 - ", so programmes must start on the hour.
        SimpleDateFormat hour = new SimpleDateFormat("'['HH:00 - ", Locale.US);
        hour.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        // The list must open scrolled to the programme on now, so the first visible row is
        // checked, not item 0.
        String now = (String) list.getItemAtPosition(list.getFirstVisiblePosition());
        assertTrue(now, now.startsWith(hour.format(new Date())));

        // Row 3 is a channel without programmes, so a toast comes instead of a dialog.
        rows.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        assertEquals("Không có lịch chiếu cho kênh VTV4", ShadowToast.getTextOfLatestToast());
    }
}
