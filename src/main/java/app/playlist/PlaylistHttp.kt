package app.playlist

import app.http.HostSafety
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Small HTTP client of the stream probes: one GET with manual, checked redirects and a byte cap,
 * and the HLS master-playlist helpers the probes and agent tools need.
 */
object PlaylistHttp {

    /**
     * Sent on the first request and again on every redirect hop, because each hop opens a fresh
     * connection.
     */
    private const val USER_AGENT =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36 MelsaNo/5.8"

    /**
     * GETs url, following at most four redirects that each pass HostSafety, and reads at most
     * maxByteLimit bytes of the body. rangeHeader, when given, is sent as the Range header. A
     * failure gives status 0 with the reason in errorMessage and no bytes.
     */
    fun fetch(url: String, rangeHeader: String?, maxByteLimit: Int): HttpResponse {
        // Every URL that gets requested is first checked with HostSafety.isPublicUrl: the start
        // URL here, and each redirect target inside the loop.
        if (!HostSafety.isPublicUrl(url)) {
            return HttpResponse("", "URL không an toàn (SSRF Blocked)", 0, ByteArray(0))
        }
        var currentUrl = url.trim()
        var connection: HttpURLConnection? = null
        try {
            var redirects = 0
            while (true) {
                val conn = URL(currentUrl).openConnection() as HttpURLConnection
                // Holds whichever connection is current, so the finally disconnects it on every
                // return and on every exception.
                connection = conn
                conn.connectTimeout = 2500
                conn.readTimeout = 3000
                // Redirects are followed by hand so that each Location can be resolved and checked
                // before it is requested.
                conn.instanceFollowRedirects = false
                conn.setRequestProperty("User-Agent", USER_AGENT)
                conn.setRequestProperty("Accept", "*/*")
                conn.setRequestProperty("Connection", "close")
                if (rangeHeader != null) conn.setRequestProperty("Range", rangeHeader)

                val code = conn.responseCode
                if (code in 300..399) {
                    val location = conn.getHeaderField("Location")
                    // A 3xx without a Location header falls through and is returned with its body
                    // and an "HTTP 3xx" error.
                    if (!location.isNullOrEmpty()) {
                        // Four redirects are followed. The fifth 3xx returns its own code with no
                        // body.
                        if (redirects >= 4) {
                            return HttpResponse(conn.contentType ?: "", "Chuyển hướng quá 4 lần", code, ByteArray(0))
                        }
                        val next = resolveUrl(currentUrl, location)
                        if (!HostSafety.isPublicUrl(next)) {
                            return HttpResponse("", "Chuyển hướng đến URL không an toàn (SSRF Blocked)", 0, ByteArray(0))
                        }
                        // Closed before the next hop and cleared, so the finally does not
                        // disconnect it a second time.
                        PlaylistSources.disconnectQuietly(conn)
                        connection = null
                        currentUrl = next
                        redirects++
                        continue
                    }
                }
                val contentType = conn.contentType ?: ""
                // Error responses have their bodies read too, so callers can see the text of a 4xx
                // or 5xx reply.
                val stream = if (code >= 400) conn.errorStream else conn.inputStream
                val out = ByteArrayOutputStream()
                if (stream != null) {
                    stream.use { input ->
                        val buf = ByteArray(8192)
                        // Each read asks only for the room left, so the body never exceeds
                        // maxByteLimit. A limit of 10000 gives one 8192-byte read, then at most
                        // 1808 more. A limit of 0 or less reads nothing.
                        while (out.size() < maxByteLimit) {
                            val n = input.read(buf, 0, minOf(buf.size, maxByteLimit - out.size()))
                            if (n < 0) break
                            out.write(buf, 0, n)
                        }
                    }
                }
                val error = if (code in 200..299) null else "HTTP $code"
                return HttpResponse(contentType, error, code, out.toByteArray())
            }
        } catch (e: Exception) {
            return HttpResponse("", e.localizedMessage ?: e.javaClass.simpleName, 0, ByteArray(0))
        } finally {
            PlaylistSources.disconnectQuietly(connection)
        }
    }

    /**
     * The variants of an HLS master playlist, highest first: each #EXT-X-STREAM-INF line gives
     * BANDWIDTH, RESOLUTION, FRAME-RATE and CODECS, and the next URI line its address (resolved
     * against baseUrl).
     */
    fun parseVariants(baseUrl: String, text: String): List<VariantInfo> {
        val variants = ArrayList<VariantInfo>()
        var pending: String? = null
        for (raw in text.lineSequence()) {
            val line = raw.trim()
            if (line.isEmpty()) continue
            if (line.startsWith("#EXT-X-STREAM-INF:", ignoreCase = true)) {
                // Only the latest STREAM-INF before a URI counts. A second one with no URI in
                // between replaces the first.
                pending = line.substringAfter(':')
                continue
            }
            if (line.startsWith("#")) continue
            // URI lines with no pending STREAM-INF, such as segment lines of a media playlist, are
            // skipped.
            val attrs = pending ?: continue
            pending = null
            val bandwidth = attribute(attrs, "BANDWIDTH")?.toLongOrNull() ?: 0L
            val resolution = attribute(attrs, "RESOLUTION") ?: ""
            // A RESOLUTION without 'x' gives width and height 0. "1280x720" gives 1280 and 720.
            val width = resolution.substringBefore('x', "").toIntOrNull() ?: 0
            val height = resolution.substringAfter('x', "").toIntOrNull() ?: 0
            val frameRate = attribute(attrs, "FRAME-RATE")?.toFloatOrNull() ?: 0f
            val codecs = attribute(attrs, "CODECS") ?: ""
            variants.add(VariantInfo(resolveUrl(baseUrl, line), bandwidth, width, height, resolution, frameRate, codecs))
        }
        @Suppress("UNCHECKED_CAST")
        variants.sortWith(SourceComparator(0) as Comparator<in VariantInfo>)
        return variants
    }

    /** ref resolved against base; an absolute ref is returned as it is. */
    fun resolveUrl(base: String, ref: String): String =
        try {
            URL(URL(base), ref).toString()
        } catch (e: Exception) {
            ref
        }

    // Value of one attribute of an #EXT-X-STREAM-INF list, quotes removed.
    private fun attribute(attrs: String, name: String): String? {
        // The name must start the list or follow a comma, so BANDWIDTH does not match inside
        // AVERAGE-BANDWIDTH. The quoted alternative comes first, so a value such as CODECS="a,b"
        // keeps its comma.
        val match = Regex("(?:^|,)\\s*" + Regex.escape(name) + "=(\"[^\"]*\"|[^,]*)").find(attrs) ?: return null
        return match.groupValues[1].trim().removeSurrounding("\"")
    }
}
