package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.melsano.app.Host;
import com.melsano.app.StandIn;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J22: the EPG of the default source (type 1) is downloaded from its first built-in address, cached, and gives the
 * programme now on; a custom feed cut off half way gives way to the next source; a network update asked for while
 * the cache loads follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgManagerTest {

    @Test
    public void defaultSourceIsDownloadedAndGivesTheProgrammeNowOn() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // The assertions follow without waiting, so this load is done by the time it returns.
        EpgManager.INSTANCE.loadEpg(context, true);

        // Lookups take the normalized name; a channel with no programmes gives null.
        String line = EpgManager.getCurrentProgram(EpgManager.normalizeChannelName("VTV3"));
        assertNotNull(line);
        // The format is "[HH:mm - HH:mm] title".
        assertTrue(line, line.matches("\\[\\d\\d:\\d\\d - \\d\\d:\\d\\d\\] .+"));
        assertNull(EpgManager.getCurrentProgram("vtv9"));
        assertTrue(StandIn.log.contains("GET https://epg.io.vn/epgc.xml 200"));
        assertTrue(new File(context.getCacheDir(), "epg_cache.xml").exists());
        // The stored download date is today's date, as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                context.getSharedPreferences("melsano_prefs", 0).getString("last_epg_download_date", ""));
    }

    @Test
    public void aFeedCutOffHalfWayGivesWayToTheNextSource() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // The custom source points at a feed that is served cut off half way.
        context.getSharedPreferences("melsano_prefs", 0).edit().putInt("epg_source_type", 5)
                .putString("custom_epg_url", "https://epg.io.vn/epgc-cut.xml").commit();
        int before = StandIn.log.size();
        EpgManager.INSTANCE.loadEpg(context, true);
        // The fallback fetch is logged after loadEpg returns, so the log is awaited.
        Host.await(() -> StandIn.log.size() >= before + 2);
        // The order matters: first the cut feed, then the default source's first address.
        assertEquals(List.of("GET https://epg.io.vn/epgc-cut.xml 200", "GET https://epg.io.vn/epgc.xml 200"),
                StandIn.log.subList(before, before + 2));
    }

    @Test
    public void aNetworkUpdateAskedWhileTheCacheLoadsFollowsIt() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        int before = StandIn.log.size();
        // Held here, the lock keeps the cache-only loader alive until the network update has been asked for.
        synchronized (EpgManager.INSTANCE.getLOCK()) {
            // Both requests are made while the lock is held, so the network one arrives while the
            // cache-only loader is still running.
            EpgManager.startUpdate(context, false);
            EpgManager.startUpdate(context, true);
        }
        // The network fetch must happen and the download thread must be cleared afterwards, so the
        // second request was not dropped.
        Host.await(() -> StandIn.log.subList(before, StandIn.log.size()).contains("GET https://epg.io.vn/epgc.xml 200")
                && EpgManager.INSTANCE.getDownloadThread() == null);
    }
}
