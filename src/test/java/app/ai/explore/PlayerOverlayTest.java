/*
 * Robolectric test of the quick menu MainActivity opens on the INFO key: it steps the stored audio
 * boost and switches the preferred source, which replays the current channel. find locates menu
 * entries by the start of their visible text.
 */
package app.ai.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melsano.app.ui.main.MainActivity;
import com.melsano.app.ui.main.MainActivityTest;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J9 and J11: the quick menu (INFO) steps the audio boost and switches the VTV source, replaying the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerOverlayTest {

    /**
     * Searches depth-first in child order and returns the first shown TextView whose text starts
     * with prefix, or null when none does; hidden views are skipped.
     */
    private static TextView find(View view, String prefix) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void quickMenuBoostsAudioAndSwitchesSource() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_INFO));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SharedPreferences prefs = activity.getSharedPreferences("melsano_prefs", 0);

        TextView volume = find(decor, "🔊");
        assertNotNull(volume);
        // Two clicks are made on the same entry; the default of 0 in the read below makes an
        // unsaved boost fail.
        volume.performClick();
        volume.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(150, prefs.getInt("audio_boost_percent", 0));

        // The list is kept by reference, so assertNotSame below shows the channel was loaded
        // again, not the old list reused.
        Object before = activity.playerManager.sources;
        find(decor, "📡 Nguồn").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, prefs.getInt("vtv_priority_source", -1));
        assertNotNull(find(decor, "📡 Đã chuyển sang nguồn: VTVgo CDN"));
        // The channel is replayed; priority 0 orders the catalogue's sources as the default does: source 1 first.
        assertNotSame(before, activity.playerManager.sources);
        assertEquals("https://fptplay.iptv.example/vtv1/index.m3u8", MainActivityTest.firstSource(activity).url);
    }
}
