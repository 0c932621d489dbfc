/*
 * Robolectric tests of MainActivity's settings: MENU opens the overlay and saving stores the boxes
 * and the EPG radio button, the orientation buttons store a mode and apply it at once, and a
 * source choice is stored only after its confirmation and then orders the next channel's sources.
 * Each test builds its own activity and runs the looper half a second before acting.
 */
package app.ai.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import androidx.appcompat.app.AlertDialog;
import com.melsano.app.R;
import com.melsano.app.ui.main.MainActivity;
import com.melsano.app.ui.main.MainActivityTest;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J13 and J21: MENU opens the settings, and saving stores the boxes and radio buttons; J12: the orientation choice; J14: the VTV source after its confirmation, then tried first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsControllerTest {

    @Test
    public void menuOpensSettingsAndSaveStoresThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        // MENU goes down and up through the decor view, as a whole key press.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_overlay).getVisibility());

        ((CheckBox) activity.findViewById(R.id.cb_group_htv)).setChecked(false);
        ((RadioButton) activity.findViewById(R.id.rb_epg_3)).setChecked(true);
        // The HTV box is cleared and EPG option 3 chosen before saving, so both must reach the
        // stored values.
        activity.findViewById(R.id.btn_save_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        SharedPreferences prefs = activity.getSharedPreferences("melsano_prefs", 0);
        // Each default is the opposite of the expected value, so only a value that was actually
        // stored passes.
        assertFalse(prefs.getBoolean("show_group_1", true));
        assertTrue(prefs.getBoolean("show_group_2", false));
        assertEquals(3, prefs.getInt("epg_source_type", 0));
    }

    @Test
    public void orientationChoiceIsStoredAndApplied() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Portrait stores mode 1 and landscape mode 2, each applied at once, landscape as sensor
        // landscape.
        activity.findViewById(R.id.rb_orientation_portrait).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, activity.getSharedPreferences("melsano_prefs", 0).getInt("screen_orientation_mode", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.findViewById(R.id.rb_orientation_landscape).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, activity.getSharedPreferences("melsano_prefs", 0).getInt("screen_orientation_mode", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void vtvSourceChoiceIsConfirmedThenStored() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((RadioButton) activity.findViewById(R.id.rb_source_vtvgo)).setChecked(true);
        // Checking the radio button only opens the confirmation; until then the priority reads 1,
        // also the read's fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, activity.getSharedPreferences("melsano_prefs", 0).getInt("vtv_priority_source", 1));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, activity.getSharedPreferences("melsano_prefs", 0).getInt("vtv_priority_source", 1));
        // The second channel is selected after the switch; its first source must now be the
        // address asserted below.
        activity.viewModel.selectChannel(activity.viewModel.channels.getValue().get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("https://livecdn.fptplay.iptv.example/vtv2/index.m3u8", MainActivityTest.firstSource(activity).url);
    }
}
