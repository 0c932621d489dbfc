package app.update

import app.playlist.PlaylistSources
import java.net.HttpURLConnection

/** Small helpers of the playlist download. */
object HttpUtils {

    private val SCHEME = Regex("^[A-Za-z][A-Za-z0-9+.-]*:")

    /**
     * Tidies a typed URL: surrounding blanks and stray line breaks or tabs go, "" stays "" and an
     * address without a scheme is taken as http.
     */
    fun normalizeUrl(url: String): String {
        val s = url.replace("\r", "").replace("\n", "").replace("\t", "").trim()
        if (s.isEmpty()) return ""
        return if (SCHEME.containsMatchIn(s)) s else "http://$s"
    }

    fun closeQuietly(conn: HttpURLConnection?) = PlaylistSources.disconnectQuietly(conn)
}
