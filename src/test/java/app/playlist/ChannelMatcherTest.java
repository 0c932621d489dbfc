package app.playlist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The keyword matching of the crawl (J24): short team aliases and league codes stay within their words. */
public class ChannelMatcherTest {

    @Test
    public void aTeamsShortAliasIsNotFoundInsideLiveAndANumberedChannelPullsInNoLeague() {
        String url = "https://live.iptv.example/vtv1/index.m3u8";
        // The short alias must not match inside the "live" of the URL's host, but it matches as a
        // word of its own in the name.
        assertFalse(ChannelMatcher.matchesKeyword("liverpool", "VTV1", url));
        assertTrue(ChannelMatcher.matchesKeyword("liverpool", "LIV vs CHE", url));
        // A league code counts only as a whole word, not as the tail of a channel name like
        // "VTC1".
        assertFalse(ChannelMatcher.expandAliases("VTC1").contains("uefa"));
        assertTrue(ChannelMatcher.expandAliases("C1 Real Madrid").contains("uefa"));
    }
}
