/*
 * Robolectric tests that drive MainActivity's AI tools through buttons and dialogs, then check
 * StandIn's request log, the stored preferences and the saved playlist files. Each test sets a key
 * and other choices through menu, configure and type, which all start from the same configure
 * button, then runs one tool and checks its closing dialog. The last two tests also check that the
 * player ends on a stream from the playlist the tool saved.
 */
package app.ai.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.melsano.app.Host;
import com.melsano.app.R;
import app.update.SourceEntry;
import app.update.SourceStore;
import com.melsano.app.StandIn;
import com.melsano.app.data.model.Channel;
import com.melsano.app.ui.main.MainActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AI tools of the "AI & updates" tab against the stand-in providers: J26 model sync, J23 VTV scan, J24
 * keyword crawl, J25 agent; the J27 menu sets the provider, threshold and key they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AiToolsTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // StandIn.start is called before the activity exists, ahead of any request the launch may
        // make.
        StandIn.start();
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** J27: opens the AI menu's item; returns its dialog. */
    private AlertDialog menu(int item) {
        // The list item is clicked by position; the dialog it opens becomes the latest one, which
        // is returned once the looper has run.
        activity.findViewById(R.id.btn_configure_ai_discovery).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** J27: the option of a menu item's list (0 provider, 1 model, 3 threshold), saved. */
    private void configure(int item, int option) {
        AlertDialog choice = menu(item);
        // The position picks the entry, so option 2 is the third one; the positive button then
        // stores it.
        choice.getListView().performItemClick(null, option, option);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J27: a text typed into a menu item's field (2 API key, 4 extra feed), saved. */
    private void type(int item, String text) {
        // The item's dialog holds one EditText as the first child of its custom frame; the text is
        // set on it and saved with the positive button.
        AlertDialog dialog = menu(item);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("melsano_prefs", 0);
    }

    @Test
    public void syncKeepsTheFreeModelsRankedAndTheMenuOffersThem() throws Exception {
        type(2, "sk-or-user-key");
        // The synced ids are kept as one pipe-joined string of five, in the order asserted below.
        activity.findViewById(R.id.btn_sync_free_ai_models).performClick();
        Host.dialog("✅ Đồng bộ 5 Model AI Free thành công!");
        assertTrue(StandIn.log.contains("GET https://openrouter.ai/api/v1/models 200"));
        assertEquals("google/gemma-3-27b-it:free|meta-llama/llama-3.3-70b-instruct:free|qwen/qwen-2.5-72b-instruct:free"
                        + "|deepseek/deepseek-chat-v3-0324:free|mistralai/mistral-small-3.1-24b-instruct:free",
                prefs().getString("ai_discovered_free_models", ""));
        // Option 2 of the model item picks the third entry, and the saved ai_model is the third id
        // of that string, so the menu offers the synced models in their stored order.
        configure(1, 2);
        assertEquals("qwen/qwen-2.5-72b-instruct:free", prefs().getString("ai_model", ""));
    }

    @Test
    public void vtvScanReviewsWithTheChosenProviderAndSavesItsSource() throws Exception {
        type(2, "nvapi-user-key");
        configure(0, 1);
        configure(3, 2);
        type(4, "https://list.iptv.example/vtv.m3u");
        activity.findViewById(R.id.btn_run_vtv_ai_discovery).performClick();
        AlertDialog scan = (AlertDialog) ShadowDialog.getLatestDialog();
        // The scan dialog was taken before the neutral click, so the later isShowing check is on
        // that same dialog after the pill brings it back.
        scan.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pill = activity.findViewById(R.id.ai_discovery_floating_pill);
        assertEquals(View.VISIBLE, pill.getVisibility());
        pill.performClick();
        assertTrue(scan.isShowing());

        // The checks after this depend on the whole scan, feed download and provider review,
        // having finished.
        Host.dialog("✅ Hoàn tất Quét AI 3 Lớp!");
        assertTrue(StandIn.log.contains("GET https://list.iptv.example/vtv.m3u 200"));
        assertTrue(StandIn.log.contains("POST https://integrate.api.nvidia.com/v1/chat/completions 200"));
        SourceEntry saved = new SourceStore(activity).getSources().get(0);
        assertTrue(saved.url, saved.url.startsWith("internal://ai_vtv_"));
        String playlist = new String(Files.readAllBytes(new File(activity.getFilesDir(),
                "playlist_cache/" + saved.url.substring(11) + ".playlist").toPath()), StandardCharsets.UTF_8);
        // Passes when any channel lists a URL found in the playlist followed by a newline, which
        // matches a whole line, not a prefix of a longer URL.
        boolean listed = false;
        for (Channel channel : activity.viewModel.channels.getValue()) {
            for (String url : channel.getUrlSourceCustomList()) {
                listed |= playlist.contains(url + "\n");
            }
        }
        assertTrue(String.valueOf(activity.viewModel.channels.getValue()), listed);
    }

    /** The player was handed a stream of this saved playlist. */
    private void assertPlaysFrom(String playlist) throws Exception {
        // The first URL must be on the live test host and appear as a full line of the saved file,
        // whose path is relative to the files dir.
        String url = activity.playerManager.currentChannel.getUrlSource1();
        String saved = new String(Files.readAllBytes(new File(activity.getFilesDir(), playlist).toPath()), StandardCharsets.UTF_8);
        assertTrue(url + " in " + saved, url.startsWith("https://live.iptv.example/") && saved.contains(url + "\n"));
    }

    /** The keyword dialog's form: 1 the mode group, 2 the count row, 4 the keyword field, 6 the chip rows. */
    private ViewGroup keywordForm() {
        // The tests reach the form's parts by the child indexes listed above, so changing the
        // form's layout order shifts them.
        activity.findViewById(R.id.btn_run_keyword_discovery).performClick();
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
    }

    @Test
    public void keywordCrawlFindsTheStreamsThenPlaysThem() throws Exception {
        type(2, "sk-or-user-key");
        // The chip clicked below adds its keyword after a comma, turning VTV5 into the asserted
        // text.
        ViewGroup form = keywordForm();
        ((RadioGroup) form.getChildAt(1)).getChildAt(0).performClick();
        ((EditText) form.getChildAt(4)).setText("VTV5");
        ((ViewGroup) ((ViewGroup) form.getChildAt(6)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("VTV5, HTV", ((EditText) form.getChildAt(4)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog done = Host.dialog("✅ Hoàn tất Cào & Thẩm định AI 3 Lớp!");
        assertTrue(StandIn.log.contains("GET https://feed.example/vmttv 200"));
        assertTrue(StandIn.log.contains("POST https://openrouter.ai/api/v1/chat/completions 200"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The saved playlist is under stream_vault_30d and named with the first keyword.
        assertPlaysFrom("stream_vault_30d/ai_custom_VTV5.playlist");
    }

    @Test
    public void agentDrivesTheToolsAndKeepsItsStreamsInTheVault() throws Exception {
        type(2, "gemini-user-key");
        configure(0, 2);
        ViewGroup form = keywordForm();
        ((RadioGroup) form.getChildAt(1)).getChildAt(2).performClick();
        ((EditText) form.getChildAt(4)).setText("VTV3");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The agent's dialog, which may already have closed when a fast run ended.
        AlertDialog agent = null;
        // The ternary keeps the last dialog with this title and leaves agent unchanged on every
        // other one.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            android.widget.TextView head = shown.findViewById(R.id.alertTitle);
            agent = head != null && "🤖 Tác tử AI Tự Chủ: VTV3".contentEquals(head.getText()) ? (AlertDialog) shown : agent;
        }
        ViewGroup layout = (ViewGroup) ((ViewGroup) agent.findViewById(R.id.custom)).getChildAt(0);
        // The play button is the last child of the agent layout; it is taken now because the
        // dialog may close before the run ends.
        View playFirst = layout.getChildAt(layout.getChildCount() - 1);

        Host.dialog("🛡️ Hoàn tất Khám Phá Tác Tử AI!");
        assertTrue(StandIn.log.contains("POST https://generativelanguage.googleapis.com/v1beta/models/gemini-2.5-flash:generateContent 200"));
        // Every call of a turn was answered in the next one, so the provider refused none of them.
        assertFalse(StandIn.log.contains("POST https://generativelanguage.googleapis.com/v1beta/models/gemini-2.5-flash:generateContent 400"));
        // The button taken before the run must be visible at its end; pressing it plays from the
        // playlist named CUSTOM, not from one named after the keyword.
        assertEquals(View.VISIBLE, playFirst.getVisibility());
        playFirst.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertPlaysFrom("stream_vault_30d/ai_custom_CUSTOM.playlist");
    }
}
