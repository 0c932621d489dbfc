/*
 * Feeds PlaylistParser.parsePlaylistText a literal M3U text and checks the ParseResult it returns.
 * The first test traces EXTINF attributes and directive lines into Channel fields. The second
 * shows that blank text and HTML both give an unsuccessful result.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.update.ParseResult;
import com.melsano.app.data.model.Channel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A custom M3U playlist becomes channels with their groups, headers and DRM keys (J16, J2). */
@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {

    @Test
    public void m3uTextGivesChannelsWithGroupsHeadersAndKeys() {
        // The text starts with a byte-order mark before #EXTM3U. Each EXTVLCOPT and KODIPROP line
        // between an EXTINF and its URL belongs to that one channel.
        String m3u = "\ufeff#EXTM3U\n"
                + "#EXTINF:-1 tvg-id=\"vtv3\" tvg-logo=\"http://logo.example/vtv3.png\" group-title=\"VTV\",VTV3 HD\n"
                + "#EXTVLCOPT:http-user-agent=TestAgent/1.0\n"
                + "#EXTVLCOPT:http-referrer=https://ref.example/\n"
                + "http://stream.example/vtv3/index.m3u8\n"
                + "#EXTINF:-1 group-title=\"Thể thao\",K+ Sport 1\n"
                + "#KODIPROP:inputstream.adaptive.license_type=clearkey\n"
                + "#KODIPROP:inputstream.adaptive.license_key=0123456789abcdef0123456789abcdef:fedcba9876543210fedcba9876543210\n"
                + "https://stream.example/kplus/manifest.mpd\n";
        // The second argument is the address the playlist text was read from.
        ParseResult result = PlaylistParser.parsePlaylistText(m3u, "http://list.example/vn.m3u");

        assertTrue(result.isSuccess);
        assertEquals(2, result.channels.size());
        Channel vtv3 = (Channel) result.channels.get(0);
        assertEquals("VTV3 HD", vtv3.getName());
        assertEquals("http://stream.example/vtv3/index.m3u8", vtv3.getUrlSource1());
        // The group-title VTV maps to group id 0, and Thể thao maps to 6 further down.
        assertEquals(0, vtv3.getGroupId());
        // The EXTVLCOPT options http-user-agent and http-referrer come out under the header names
        // User-Agent and Referer.
        assertEquals("TestAgent/1.0", vtv3.getHeaders().get("User-Agent"));
        assertEquals("https://ref.example/", vtv3.getHeaders().get("Referer"));
        assertEquals("http://logo.example/vtv3.png", vtv3.getLogoUrl());
        Channel sport = (Channel) result.channels.get(1);
        assertEquals(6, sport.getGroupId());
        assertEquals("clearkey", sport.getDrmType());
        // The license key is kept verbatim, with both halves and the colon between them.
        assertEquals("0123456789abcdef0123456789abcdef:fedcba9876543210fedcba9876543210", sport.getDrmKey());
    }

    @Test
    public void emptyOrNonPlaylistTextFails() {
        assertFalse(PlaylistParser.parsePlaylistText("  ", "http://list.example/vn.m3u").isSuccess);
        // An HTML page is not accepted as a playlist.
        assertFalse(PlaylistParser.parsePlaylistText("<html><body>Not found</body></html>", "http://list.example/vn.m3u").isSuccess);
    }
}
