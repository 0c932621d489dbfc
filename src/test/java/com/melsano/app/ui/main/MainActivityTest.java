package com.melsano.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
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

/** J1 and J2: the app starts from the launcher and LEFT opens the catalogue's channels; J31, J4, J5: a channel by intent, then up, then tuned by number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {

    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static void press(MainActivity activity, int keyCode) {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void launchThenLeftShowsTheCatalogueChannels() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.channel_list_overlay).getVisibility());
        RecyclerView list = activity.findViewById(R.id.channel_recycler);
        List<String> names = new ArrayList<>();
        for (Object channel : ((ChannelListAdapter) list.getAdapter()).channels) {
            names.add(((Channel) channel).getName());
        }
        assertEquals(13, names.size());
        assertEquals("VTV1", names.get(0));
        assertEquals(true, names.contains("VTV Cần Thơ") && names.contains("VTV Today"));
    }

    @Test
    public void channelLinkThenUpThenNumberTuning() {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("melsano://channel/3")));
        assertEquals(3, ((Channel) activity.viewModel.currentChannel.getValue()).getId());
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("VTV4", ((Channel) activity.viewModel.currentChannel.getValue()).getName());
        press(activity, KeyEvent.KEYCODE_1);
        press(activity, KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("VTV Today", ((Channel) activity.viewModel.currentChannel.getValue()).getName());
    }
}
