/*
 * Checks the public-host rule for playlist URLs in HostSafety.isPublicUrl and in the agent's
 * ToolDispatcher.isSafeUrl, using literal strings only. The refused cases cover empty input, a
 * non-stream scheme, local names, private, shared and link-local ranges, IPv6 loopback and
 * link-local, IPv6 forms that carry an IPv4 address, and a URL with no host. The accepted cases
 * cover public IPv4 and IPv6, including a mapped form.
 */
package app.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.agent.ToolDispatcher;
import org.junit.Test;

/** Tier 1 of the playlist check (J16): only public hosts pass; nothing here is contacted. */
public class HostSafetyTest {

    @Test
    public void rejectsLocalPrivateAndOddSchemes() {
        String[] refused = {
            "", "ftp://93.184.215.14/list.m3u", "http://localhost:8080/list.m3u", "http://printer.lan/list.m3u",
            "http://10.0.0.7/list.m3u", "http://192.168.1.20/list.m3u", "http://100.64.3.4/list.m3u",
            "http://169.254.169.254/latest", "http://[::1]/list.m3u", "http://[fe80::1]/list.m3u",
            "http://[::ffff:192.168.0.1]/list.m3u", "http://[2002:c0a8:0101::1]/list.m3u", "http:///nohost",
        };
        for (String url : refused) {
            // Passing the URL as the assertion message makes a failure name the entry that wrongly
            // passed.
            assertFalse(url, HostSafety.isPublicUrl(url));
        }
    }

    @Test
    public void theAgentsToolsRefuseUniqueLocalIpv6AndAllOfSharedSpace() {
        assertFalse(ToolDispatcher.Companion.isSafeUrl("http://[fd00::7]/list.m3u"));
        // This address lies further into the shared range than the entry refused in the list
        // above.
        assertFalse(ToolDispatcher.Companion.isSafeUrl("http://100.100.1.1/list.m3u"));
        assertTrue(ToolDispatcher.Companion.isSafeUrl("http://93.184.215.14/list.m3u"));
    }

    @Test
    public void acceptsPublicAddressesIncludingMappedIpv6() {
        // Surrounding spaces and an upper-case scheme still pass, so the check trims the input and
        // ignores case.
        assertTrue(HostSafety.isPublicUrl("  HTTP://93.184.215.14/list.m3u  "));
        assertTrue(HostSafety.isPublicUrl("rtsp://[::ffff:93.184.215.14]:554/live"));
        assertTrue(HostSafety.isPublicUrl("https://[2606:2800:21f:cb07:6820:80da:af6b:8b2c]/x.m3u8"));
    }
}
