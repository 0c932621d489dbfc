/*
 * Prepares Host and StandIn before each test, then launches MainActivity from a launcher intent,
 * hands its player view to Host and records every text the status view receives. Tests wait with
 * Host.await on player or view-model state rather than fixed delays, then check the recorded
 * texts, the StandIn request log, shared preference keys for failed and last good sources, the
 * play/pause icon and the DRM settings of the current media item. The recorded list is static, so
 * it is only meaningful after launch has cleared it.
 */
package com.melsano.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;
import app.player.SourceEntry;
import app.session.ChannelListAdapter;
import app.update.SourceStore;
import com.melsano.app.Host;
import com.melsano.app.R;
import com.melsano.app.StandIn;
import com.melsano.app.data.model.Channel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J3: a channel chosen in the list plays its catalogue source 1 from the stand-in's HLS stream, with its resolution
 * shown; a source that answers 404 (VTV7's first) gives way to the next, which is remembered; J8: the play/pause button;
 * a playlist channel's ClearKey reaches the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlaybackTest {

    @Before
    public void tv() throws Exception {
        // Runs before each test, so network, decoders and StandIn are set up before any activity
        // is built.
        Host.network(true);
        Host.decoders();
        StandIn.start();
    }

    /** Every text the status overlay showed, in order. */
    private static final List<String> shown = new ArrayList<>();

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Done before the 500 ms idle, so the player view is handed to Host before startup
        // playback runs.
        Host.surfaces(activity.findViewById(R.id.player_view));
        shown.clear();
        ((TextView) activity.findViewById(R.id.status_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // onTextChanged fires on each setText and text holds the full new value, so every
                // entry is a complete message.
                shown.add(text.toString());
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static void awaitReady(MainActivity activity) throws Exception {
        // Host.await takes a condition and returns once the player reports STATE_READY.
        Host.await(() -> activity.playerManager.player.getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void channelChosenInTheListPlaysFromTheStandIn() throws Exception {
        MainActivity activity = launch();
        MainActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        RecyclerView rows = activity.findViewById(R.id.channel_recycler);
        shown.clear();
        // Adapter position 2 is the third row, VTV3, as the assertions below confirm.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        awaitReady(activity);

        // The first text is the connecting message and the last is the channel name with
        // resolution and frame rate once ready.
        assertTrue(shown.toString(), shown.get(0).startsWith("📺 VTV3 đang kết nối"));
        assertTrue(shown.toString(), shown.get(shown.size() - 1).startsWith("VTV3 - 180p | 25 FPS"));
        assertEquals(3, ((ChannelListAdapter) rows.getAdapter()).playingChannelId);
        // Log entries read method, URL and status code, so this proves the first source was
        // fetched with 200.
        assertTrue(StandIn.log.contains("GET https://fptplay.iptv.example/vtv3/index.m3u8 200"));
    }

    @Test
    public void a404SourceFailsOverToTheNextThenTheGoodOneComesFirst() throws Exception {
        MainActivity activity = launch();
        // selectChannel bypasses the list UI; VTV7's first source answers 404.
        activity.viewModel.selectChannel(channel(activity, "VTV7"));
        // sourceIndex 1 means the player moved from the failed first entry to the second and that
        // one is playing.
        Host.await(() -> activity.playerManager.sourceIndex == 1
                && activity.playerManager.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("⚠️ Nguồn ưu tiên lỗi! Đang chuyển sang: ")));
        SharedPreferences prefs = activity.getSharedPreferences("melsano_prefs", 0);
        // The failure is stored under a key holding both the channel id 7 and the source id.
        assertTrue(prefs.contains("recent_source_failure_7_source_1"));
        // After 30 s of playback the source that plays is remembered, and tried first when the channel comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The value only appears after the 31 s idle passes the 30 s threshold; the empty default
        // marks it as missing.
        assertEquals("source_2", prefs.getString("last_good_source_7", ""));
        // Leaving for the channel above and coming back rebuilds the source list: the remembered
        // source_2 leads, the rest keep their order and the failed source_1 goes last.
        MainActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        MainActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        awaitReady(activity);
        assertEquals("VTV7", activity.playerManager.currentChannel.getName());
        assertEquals(List.of("source_2", "source_3", "source_4", "source_1"), ids((List<?>) activity.playerManager.sources));
    }

    @Test
    public void playPauseButtonPausesAndResumesWithItsIcon() throws Exception {
        MainActivity activity = launch();
        awaitReady(activity);
        ImageButton button = activity.findViewById(R.id.btn_play_pause);
        // Clicking the player view reveals mobile_controls, which holds the play/pause button.
        activity.findViewById(R.id.player_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mobile_controls).getVisibility());

        button.performClick();
        // The first click pauses at once, so playWhenReady is already false and the icon shows
        // play.
        assertFalse(activity.playerManager.player.getPlayWhenReady());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        // Resuming is awaited because isPlaying only becomes true once playback actually restarts.
        Host.await(() -> activity.playerManager.player.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPlaylistChannelsClearKeyReachesThePlayer() throws Exception {
        // The user has chosen the custom source that gives VTV9 a ClearKey stream.
        new SourceStore(RuntimeEnvironment.getApplication()).saveSources(new ArrayList<>(List.of(
                new app.update.SourceEntry("src_drm", "Stand-in", "https://list.iptv.example/clearkey.m3u"))));
        // Priority 5 with selected_source_id src_drm makes the app use the saved custom list;
        // commit writes synchronously, so the values exist before launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("melsano_prefs", 0).edit()
                .putInt("vtv_priority_source", 5).putString("selected_source_id", "src_drm").commit();
        MainActivity activity = launch();
        // Waits until the custom playlist has been merged, shown by VTV9 having a non-empty custom
        // URL.
        Host.await(() -> ((List<?>) activity.viewModel.channels.getValue()).stream()
                .anyMatch(channel -> ((Channel) channel).getName().equals("VTV9") && !((Channel) channel).getUrlSourceCustom().isEmpty()));
        activity.viewModel.selectChannel(channel(activity, "VTV9"));
        // A one-element array lets the lambda keep the media item it last read.
        MediaItem[] item = new MediaItem[1];
        Host.await(() -> (item[0] = activity.playerManager.player.getCurrentMediaItem()) != null
                && item[0].localConfiguration.uri.toString().equals("https://live.iptv.example/vtv9-clearkey/index.m3u8"));
        // The item carries the ClearKey scheme, and the player manager holds the single key id to
        // key pair from the playlist.
        assertEquals(C.CLEARKEY_UUID, item[0].localConfiguration.drmConfiguration.scheme);
        assertEquals(Map.of("00112233445566778899aabbccddeeff", "ffeeddccbbaa99887766554433221100"), activity.playerManager.drmInfo.keyPairs);
    }

    /** The channel of that name, once the list holds it. */
    private static Channel channel(MainActivity activity, String name) throws Exception {
        // One-element array so the lambda can store its match; with repeated names the last match
        // wins, and the wait lasts until one is present.
        Channel[] found = new Channel[1];
        Host.await(() -> {
            for (Object channel : (List<?>) activity.viewModel.channels.getValue()) {
                if (((Channel) channel).getName().equals(name)) {
                    found[0] = (Channel) channel;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Keeps the list's order, so the test can compare source order against an expected list.
     */
    private static List<String> ids(List<?> sources) {
        List<String> ids = new ArrayList<>();
        for (Object source : sources) {
            ids.add(((SourceEntry) source).id);
        }
        return ids;
    }
}
