/*
 * Checks the life of a saved custom playlist source through MainActivity's settings row. The test
 * seeds SharedPreferences through SourceStore and places a cached playlist file for that source.
 * It then launches the activity, selects the source with the row's radio button and a confirm
 * dialog, and deletes it with the row's third child and a second confirm dialog. Each user step is
 * followed by idling the main looper, so the dialogs and their handlers run before the preferences
 * and the file are checked.
 */
package app.ai.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import app.update.SourceEntry;
import app.update.SourceStore;
import androidx.appcompat.app.AlertDialog;
import com.melsano.app.R;
import com.melsano.app.ui.main.MainActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J15 and J18: a saved custom source is chosen from its row, then deleted with its cached playlist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SourceRemoveListenerTest {

    @Test
    public void customSourceRowSelectsThenDeletes() throws Exception {
        // This is the same preferences file the app writes to, and it is read back after each
        // dialog to see what the dialog did.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("melsano_prefs", 0);
        new SourceStore(RuntimeEnvironment.getApplication())
                .saveSources(new ArrayList<>(List.of(new SourceEntry("src_a", "Nguồn A", "http://list.example/a.m3u"))));
        // The cache file is named after the source id under playlist_cache, so its absence at the
        // end shows that the delete reached src_a's cache.
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "playlist_cache/src_a.playlist");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Lets the start-up work posted to the main looper finish, so the custom sources container
        // has built its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Row 0 is the only saved source. Its child 0 is the radio button clicked next, and child
        // 2 is the delete control clicked further down.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_custom_sources_container)).getChildAt(0);

        ((RadioButton) row.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The fallbacks 1 and empty differ from the expected values, so passing shows that the
        // selection really wrote 5 and src_a.
        assertEquals(5, prefs.getInt("vtv_priority_source", 1));
        assertEquals("src_a", prefs.getString("selected_source_id", ""));

        row.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[]", prefs.getString("custom_sources_json", ""));
        // The fallback is 0 here, so reading 1 shows the delete wrote that value rather than the
        // read falling back. Likewise the fallback x on the next line proves the id is stored as
        // an empty string.
        assertEquals(1, prefs.getInt("vtv_priority_source", 0));
        assertEquals("", prefs.getString("selected_source_id", "x"));
        assertTrue(!cached.exists());
    }
}
