package com.melsano.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** J1 and J2: the app starts from the launcher, and LEFT on the bare player opens the list of the catalogue's channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {

    @Test
    public void launchThenLeftShowsTheCatalogueChannels() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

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
}
