package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.melsano.app.StandIn;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22: the EPG of the default source (type 1) is downloaded from its first built-in address, cached, and gives the programme now on. */
@RunWith(RobolectricTestRunner.class)
public class EpgManagerTest {

    @Test
    public void defaultSourceIsDownloadedAndGivesTheProgrammeNowOn() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        EpgManager.INSTANCE.loadEpg(context, true);

        String line = EpgManager.getCurrentProgram(EpgManager.normalizeChannelName("VTV3"));
        assertNotNull(line);
        assertTrue(line, line.matches("\\[\\d\\d:\\d\\d - \\d\\d:\\d\\d\\] .+"));
        assertNull(EpgManager.getCurrentProgram("vtv9"));
        assertTrue(StandIn.log.contains("GET https://epg.io.vn/epgc.xml 200"));
        assertTrue(new File(context.getCacheDir(), "epg_cache.xml").exists());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                context.getSharedPreferences("melsano_prefs", 0).getString("last_epg_download_date", ""));
    }
}
