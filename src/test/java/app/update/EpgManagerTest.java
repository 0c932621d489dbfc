package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22: the custom EPG source (type 5) is downloaded, cached, and gives the programme now on (J7, list line). */
@RunWith(RobolectricTestRunner.class)
public class EpgManagerTest {

    private static String xmltvTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        return format.format(new Date(millis));
    }

    @Test
    public void customSourceIsDownloadedAndGivesTheProgrammeNowOn() throws Exception {
        long now = System.currentTimeMillis();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><tv>"
                + "<channel id=\"vtv3.vn\"><display-name>VTV3 HD</display-name></channel>"
                + "<programme channel=\"vtv3.vn\" start=\"" + xmltvTime(now - 3600000) + "\" stop=\"" + xmltvTime(now + 3600000) + "\"><title>Thời sự</title></programme>"
                + "<programme channel=\"vtv3.vn\" start=\"" + xmltvTime(now + 3600000) + "\" stop=\"" + xmltvTime(now + 7200000) + "\"><title>Phim truyện</title></programme>"
                + "</tv>";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/epg.xml", exchange -> {
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            context.getSharedPreferences("melsano_prefs", 0).edit().putInt("epg_source_type", 5)
                    .putString("custom_epg_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/epg.xml").commit();
            EpgManager.INSTANCE.loadEpg(context, true);

            String line = EpgManager.getCurrentProgram(EpgManager.normalizeChannelName("VTV3"));
            assertTrue(line, line.endsWith("] Thời sự"));
            assertNull(EpgManager.getCurrentProgram("vtv9"));
            assertTrue(new File(context.getCacheDir(), "epg_cache.xml").exists());
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                    context.getSharedPreferences("melsano_prefs", 0).getString("last_epg_download_date", ""));
        } finally {
            server.stop(0);
        }
    }
}
