/*
 * Launches MainActivity through Robolectric with a chosen intent, lets the main looper run so
 * startup work settles, then drives it with paired key down/up events sent through the decor view.
 * Assertions read package-visible state directly: the player manager's source list, the view
 * model's current channel, the channel adapter's list, shared preferences and views. The fixed
 * landscape qualifier gives every test the same TV-sized layout. Each test needs launch first;
 * press and firstSource are shared with PlaybackTest.
 */
package com.melsano.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import app.player.SourceEntry;
import app.session.ChannelListAdapter;
import com.melsano.app.R;
import com.melsano.app.data.model.Channel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J1 and J2: the app starts from the launcher and LEFT opens the catalogue's channels; J31, J4, J5: a channel by intent, then up, then by number; J10 and J29: the ratio key, and BACK asks before exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {

    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // idleFor advances the paused main looper's clock, so delayed tasks posted within 500 ms
        // of startup run before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    static void press(MainActivity activity, int keyCode) {
        View decor = activity.getWindow().getDecorView();
        // Dispatching on the decor view sends the key through the activity's normal key handling,
        // as a remote would.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // 300 ms lets the handlers posted by the key run; number tuning needs a longer wait, added
        // separately in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The source the player tries first for its channel: the catalogue's source 1 unless a choice says otherwise. */
    public static SourceEntry firstSource(MainActivity activity) {
        // Index 0 is the source tried first; an empty source list would throw
        // IndexOutOfBoundsException.
        return (SourceEntry) ((List<?>) activity.playerManager.sources).get(0);
    }

    @Test
    public void launchThenLeftShowsTheCatalogueChannels() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // A launcher start plays the first channel, VTV1, from its first catalogue source.
        assertEquals("https://fptplay.iptv.example/vtv1/index.m3u8", firstSource(activity).url);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.channel_list_overlay).getVisibility());
        RecyclerView list = activity.findViewById(R.id.channel_recycler);
        List<String> names = new ArrayList<>();
        for (Object channel : ((ChannelListAdapter) list.getAdapter()).channels) {
            names.add(((Channel) channel).getName());
        }
        // The list holds 13 channels, VTV1 first, and includes the two channels the search test
        // reaches by alias.
        assertEquals(13, names.size());
        assertEquals("VTV1", names.get(0));
        assertEquals(true, names.contains("VTV Cần Thơ") && names.contains("VTV Today"));
    }

    @Test
    public void channelLinkThenUpThenNumberTuning() {
        // A VIEW intent with a channel URI selects channel id 3 at start instead of the default
        // first channel.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("melsano://channel/3")));
        assertEquals(3, ((Channel) activity.viewModel.currentChannel.getValue()).getId());
        assertEquals("https://fptplay.iptv.example/vtv3/index.m3u8", firstSource(activity).url);
        // UP moves from VTV3 to the next channel, VTV4.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("VTV4", ((Channel) activity.viewModel.currentChannel.getValue()).getName());
        // Digits 1 then 2 build the number 12, the channel that search maps to VTV Today.
        press(activity, KeyEvent.KEYCODE_1);
        press(activity, KeyEvent.KEYCODE_2);
        // The extra 1500 ms lets the pending two-digit entry be acted on before the current
        // channel is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("VTV Today", ((Channel) activity.viewModel.currentChannel.getValue()).getName());
    }

    @Test
    public void ratioKeyCyclesThenBackAsksBeforeExit() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // One press of BUTTON_Y moves the stored aspect_ratio_mode from 0 to 1 and sets the player
        // view to zoom.
        press(activity, KeyEvent.KEYCODE_BUTTON_Y);
        assertEquals(1, activity.getSharedPreferences("melsano_prefs", 0).getInt("aspect_ratio_mode", 0));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ((PlayerView) activity.findViewById(R.id.player_view)).getResizeMode());

        press(activity, KeyEvent.KEYCODE_BACK);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // BACK only shows the dialog; the activity finishes after the positive button is clicked
        // and the looper idles.
        assertEquals(false, activity.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, activity.isFinishing());
    }
}
