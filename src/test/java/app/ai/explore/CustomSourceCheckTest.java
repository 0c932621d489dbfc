/*
 * Robolectric tests of custom sources in MainActivity: adding one through the three-tier check,
 * inspecting and choosing one, and the health check of all sources. launchWithSource saves a
 * source before launch, and forgetSources clears the process-wide source list and check results
 * after each test. Dialog messages are read with message.
 */
package app.ai.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.update.SourceCacheRegistry;
import app.update.SourceEntry;
import app.update.SourceStore;
import androidx.appcompat.app.AlertDialog;
import com.melsano.app.Host;
import com.melsano.app.R;
import com.melsano.app.StandIn;
import com.melsano.app.data.model.Channel;
import com.melsano.app.ui.main.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J16: a playlist of the stand-in added through the three-tier check (an address that answers 404 stopped at
 * tier 2, one on a unique-local IPv6 network at tier 1); J17: one custom source inspected, then chosen; J20: the health of all sources. The stand-in's playlist
 * has three live streams and a dead one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CustomSourceCheckTest {
    private static final String PLAYLIST = "https://list.iptv.example/vtv.m3u";

    @Test
    public void playlistIsAddedAfterThreeTiersAndA404StopsAtTier2() throws Exception {
        MainActivity activity = launch();
        EditText url = activity.findViewById(R.id.et_custom_iptv_url);
        // fd00::7 lies in the unique-local IPv6 range, so tier 1 rejects it; that dialog is
        // dismissed so the next one can be found.
        url.setText("http://[fd00::7]/list.m3u");
        activity.findViewById(R.id.btn_add_custom_source).performClick();
        Host.dialog("❌ Thất bại ở Vòng 1 (Bảo mật / Cú pháp)").dismiss();
        // This address is reachable but answers 404, so the failure comes at tier 2 with the HTTP
        // code in the message.
        url.setText("https://list.iptv.example/missing.m3u");
        activity.findViewById(R.id.btn_add_custom_source).performClick();
        assertEquals("Không tìm thấy nội dung (HTTP 404)", message(Host.dialog("❌ Thất bại ở Vòng 2 (Kết nối mạng / 1KB Probe)")));

        url.setText(PLAYLIST);
        activity.findViewById(R.id.btn_add_custom_source).performClick();
        assertTrue(message(Host.dialog("✅ Nạp Nguồn IPTV Thành Công!")).contains("nạp 4 kênh"));
        // The newest source is the last entry of the stored array; its id names both the cache
        // file and the backup.
        JSONArray sources = new JSONArray(prefs().getString("custom_sources_json", "[]"));
        String id = sources.getJSONObject(sources.length() - 1).getString("id");
        assertEquals(PLAYLIST, sources.getJSONObject(sources.length() - 1).getString("url"));
        assertTrue(new File(activity.getFilesDir(), "playlist_cache/" + id + ".playlist").length() > 0);
        assertTrue(new File(activity.getFilesDir(), "playlist_backups/" + id + ".playlist.bak").exists());
        Host.idle(500);
        boolean merged = false;
        for (Channel channel : activity.viewModel.channels.getValue()) {
            // VTV1 must carry the playlist's stream as its custom URL while keeping the
            // catalogue's first source.
            merged |= channel.getName().equals("VTV1") && "https://live.iptv.example/vtv1/index.m3u8".equals(channel.getUrlSourceCustom())
                    && "https://fptplay.iptv.example/vtv1/index.m3u8".equals(channel.getUrlSource1());
        }
        assertTrue(merged);
    }

    @Test
    public void inspectedSourceShowsItsLiveShareThenSwitches() throws Exception {
        MainActivity activity = launchWithSource();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_custom_sources_container)).getChildAt(0);
        // Child 1 of the source's row is its inspect button, child 0 its label.
        row.getChildAt(1).performClick();
        AlertDialog result = Host.dialog("Kết quả kiểm tra: Nguồn A");
        // Three live streams of four give 3/4 and 75%; the dead channel VTV4 is listed in red.
        assertTrue(message(result).contains("🟡 3/4 kênh sống (75%)"));
        assertTrue(message(result).contains("🔴 VTV4"));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(300);
        // Confirming the result selects the source: priority 5 and its id are stored.
        assertEquals(5, prefs().getInt("vtv_priority_source", 1));
        assertEquals("src_a", prefs().getString("selected_source_id", ""));
    }

    @Test
    public void healthOfAllSourcesIsShownAndOnTheLabels() throws Exception {
        MainActivity activity = launchWithSource();
        activity.findViewById(R.id.btn_check_sources_health).performClick();
        String report = message(Host.dialog("Kết quả kiểm tra nguồn phát"));
        // Shares are whole percents: 12/13 is 92.3 and shows as 92, 5/13 is 38.46 and shows as 38;
        // green at 92, yellow at 75, red at 38.
        assertTrue(report.contains("• Nguồn A:\n   🟡 3/4 kênh sống (75%)"));
        assertTrue(report.contains("• Nguồn 1: FPT Play (FHD):\n   🟢 12/13 kênh sống (92%)"));
        assertTrue(report.contains("• Nguồn 4: VTVDigital:\n   🔴 5/13 kênh sống (38%)"));
        // The results also go onto the built-in radio buttons and the custom rows as OK and NG
        // counts with the share.
        assertEquals("Nguồn 1: FPT Play (1080p FHD) [🟢 OK: 12 | NG: 1 • 92%]",
                ((TextView) activity.findViewById(R.id.rb_source_fpt)).getText().toString());
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_custom_sources_container)).getChildAt(0);
        assertEquals("Nguồn A [🟡 OK: 3 | NG: 1 • 75%]", ((TextView) row.getChildAt(0)).getText().toString());
    }

    @After
    public void forgetSources() {
        // The process keeps the source list and the check results; the next test's app starts without these.
        SourceStore.cachedSources = null;
        SourceCacheRegistry.healthReports.clear();
        SourceCacheRegistry.cache.clear();
    }

    private static MainActivity launchWithSource() throws Exception {
        // The source is saved before launch, so the activity reads it at startup.
        new SourceStore(RuntimeEnvironment.getApplication())
                .saveSources(new ArrayList<>(List.of(new SourceEntry("src_a", "Nguồn A", PLAYLIST))));
        return launch();
    }

    private static MainActivity launch() throws Exception {
        StandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Host.idle(500);
        return activity;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("melsano_prefs", 0);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
