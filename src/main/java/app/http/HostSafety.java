/*
 * Decides whether a URL or host name leads only to public internet addresses. isPublicUrl checks
 * the scheme and pulls out the host; isPublicHost unwraps brackets, refuses fixed local names and
 * reserved suffixes, then resolves the name and requires every address to pass isPublicAddress.
 * That method combines InetAddress flags with per-family byte checks in isPublicIpv4 and
 * isPublicIpv6. Blank input, failed parsing, failed resolution and empty results all give false.
 */
package app.http;


import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;

public abstract class HostSafety {
    // Domain suffixes reserved for local or private networks.
    public static final List localDomainSuffixes = CollectionsKt.listOf(new String[]{".localhost", ".local", ".internal", ".lan", ".home", ".corp", ".onion"});
    // Host names of the local machine and of cloud metadata services.
    public static final Set localHostNames = SetsKt.setOf(new String[]{"localhost", "metadata.google.internal", "metadata", "instance-data", "169.254.169.254", "100.100.100.200"});

    public static boolean isPublicHost(String host) {
        if (StringsKt.isBlank(host)) {
            return false;
        }
        // Trimming and lowering with Locale.ROOT make " LocalHost" match the set entry
        // "localhost".
        String lowerHost = StringsKt.trim(host).toString().toLowerCase(Locale.ROOT);
        // URI.getHost returns IPv6 literals inside brackets, so "[::1]" becomes "::1" before
        // matching and resolution.
        String normalizedHost = StringsKt.removePrefix(lowerHost, "[");
        if (StringsKt.endsWith(normalizedHost, "]", false)) {
            normalizedHost = normalizedHost.substring(0, normalizedHost.length() - 1);
            Intrinsics.checkNotNullExpressionValue(normalizedHost, "substring(...)");
        }
        // Exact match only; the set also holds two address strings, which are refused here without
        // a lookup.
        if (localHostNames.contains(normalizedHost)) {
            return false;
        }
        List list = localDomainSuffixes;
        if (list == null || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // Each suffix starts with a dot, so "printer.lan" is refused while "mylan" is not
                // refused here and goes on to resolution.
                if (StringsKt.endsWith(normalizedHost, (String) it.next(), false)) {
                    return false;
                }
            }
        }
        try {
            // For a name this performs a DNS lookup and can block; an address literal is parsed
            // without a lookup.
            InetAddress[] allByName = InetAddress.getAllByName(normalizedHost);
            Intrinsics.checkNotNull(allByName);
            if (allByName.length == 0) {
                return false;
            }
            // Every resolved address has to be public.
            for (InetAddress inetAddress : allByName) {
                if (!isPublicAddress(inetAddress)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** One resolved address: its platform flags, then the byte checks of its family. */
    public static boolean isPublicAddress(InetAddress inetAddress) {
        boolean isPublic;
        // Null and any address flagged loopback, site-local, link-local, wildcard or multicast are
        // refused before the byte checks.
        if (inetAddress != null && !inetAddress.isLoopbackAddress() && !inetAddress.isSiteLocalAddress() && !inetAddress.isLinkLocalAddress() && !inetAddress.isAnyLocalAddress() && !inetAddress.isMulticastAddress()) {
            byte[] address = inetAddress.getAddress();
            if (address == null) {
                isPublic = false;
            } else if (inetAddress instanceof Inet4Address) {
                isPublic = isPublicIpv4(address);
            } else if (inetAddress instanceof Inet6Address) {
                isPublic = isPublicIpv6(address);
            } else if (address.length == 4) {
                isPublic = isPublicIpv4(address);
            } else if (address.length == 16) {
                isPublic = isPublicIpv6(address);
            } else {
                isPublic = false;
            }
        } else {
            isPublic = false;
        }
        return isPublic;
    }

    public static boolean isPublicIpv4(byte[] address) {
        if (address.length != 4) {
            return false;
        }
        // Masking with 255 turns signed bytes into 0 to 255, e.g. byte -64 becomes 192.
        int first = address[0] & 255;
        int second = address[1] & 255;
        int third = address[2] & 255;
        int fourth = address[3] & 255;
        return (first == 0 || first == 10 || ((first == 100 && 64 <= second && second < 128) || ((first == 100 && second == 100 && third == 100 && fourth == 200) || first == 127 || ((first == 169 && second == 254) || ((first == 172 && 16 <= second && second < 32) || ((first == 192 && second == 0 && (third == 0 || third == 2)) || ((first == 192 && second == 168) || ((first == 198 && (second == 18 || second == 19)) || ((first == 198 && second == 51 && third == 100) || ((first == 203 && second == 0 && third == 113) || ((224 <= first && first < 240) || first >= 240))))))))))) ? false : true;
    }

    public static boolean isPublicIpv6(byte[] address) {
        if (address.length != 16) {
            return false;
        }
        int length = address.length;
        // An address whose bytes are all zero never enters this branch and ends at the final
        // return false.
        for (int i = 0; i < length; i++) {
            if (address[i] != 0) {
                // Reject the loopback address ::1.
                int index = 0;
                // Bytes 0 to 14 are checked for zero, then byte 15 for 1.
                while (true) {
                    if (index >= 15) {
                        if (address[15] == 1) {
                            return false;
                        }
                        break;
                    }
                    if (address[index] != 0) {
                        break;
                    }
                    index++;
                }
                int firstByte = address[0] & 255;
                int secondByte = address[1] & 255;
                // Refuses ff00::/8, fe80::/10, fc00::/7 and 2001:db8::/32; e.g. fe80:: has first
                // byte 254 and 0x80 & 0xC0 == 0x80.
                if (firstByte == 255 || ((firstByte == 254 && (address[1] & 192) == 128) || (address[0] & 254) == 252 || (firstByte == 32 && secondByte == 1 && (address[2] & 255) == 13 && (address[3] & 255) == 184))) {
                    return false;
                }
                // IPv4-mapped address: ten zero bytes followed by 0xffff.
                mapped:
                {
                    IntRange prefixRange = RangesKt.until(0, 10);
                    if (!((Object) prefixRange instanceof Collection) || !((Collection) (Object) prefixRange).isEmpty()) {
                        Iterator prefixIterator = prefixRange.iterator();
                        while (true) {
                            IntIterator prefixRangeIterator = (IntIterator) prefixIterator;
                            if (!prefixRangeIterator.hasNext()) {
                                break;
                            }
                            if (address[prefixRangeIterator.nextInt()] != 0) {
                                break mapped;
                            }
                        }
                    }
                    if ((address[10] & 255) == 255 && (address[11] & 255) == 255) {
                        return isPublicIpv4(new byte[]{address[12], address[13], address[14], address[15]});
                    }
                }
                // The loop returns at the first non-zero byte among bytes 0 to 11; only if all
                // twelve are zero does control reach the final IPv4 check on bytes 12 to 15.
                IntRange compatRange = RangesKt.until(0, 12);
                if (!((Object) compatRange instanceof Collection) || !((Collection) (Object) compatRange).isEmpty()) {
                    Iterator compatIterator = compatRange.iterator();
                    while (true) {
                        IntIterator compatRangeIterator = (IntIterator) compatIterator;
                        if (!compatRangeIterator.hasNext()) {
                            break;
                        }
                        if (address[compatRangeIterator.nextInt()] == 0) {
                            continue;
                        }
                        // 6to4 and Teredo addresses carry an IPv4 address that must be public too.
                        return (firstByte != 32 || secondByte != 2 || isPublicIpv4(new byte[]{address[2], address[3], address[4], address[5]})) && (firstByte != 32 || secondByte != 1 || address[2] != 0 || address[3] != 0 || isPublicIpv4(new byte[]{(byte) (address[12] ^ (-1)), (byte) (address[13] ^ (-1)), (byte) (address[14] ^ (-1)), (byte) (address[15] ^ (-1))}));
                    }
                }
                return isPublicIpv4(new byte[]{address[12], address[13], address[14], address[15]});
            }
        }
        return false;
    }

    public static boolean isPublicUrl(String url) {
        if (url == null || StringsKt.isBlank(url)) {
            return false;
        }
        String trimmedUrl = StringsKt.trim(url).toString();
        String lowerUrl = trimmedUrl.toLowerCase(Locale.ROOT);
        if (!StringsKt.startsWith(lowerUrl, "http://", false) && !StringsKt.startsWith(lowerUrl, "https://", false) && !StringsKt.startsWith(lowerUrl, "rtmp://", false) && !StringsKt.startsWith(lowerUrl, "rtsp://", false) && !StringsKt.startsWith(lowerUrl, "udp://", false) && !StringsKt.startsWith(lowerUrl, "mms://", false)) {
            return false;
        }
        try {
            String host = new URI(trimmedUrl).getHost();
            if (host != null) {
                return isPublicHost(host);
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
