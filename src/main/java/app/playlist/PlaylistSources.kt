/*
 * Holds two fixed lists of M3U playlist feeds, merges them with URLs kept in SourceStore into one
 * ordered fetch list without duplicates, and downloads a feed's text over HTTP. Data goes from
 * buildSourceList to the caller, which passes each URL to downloadText. downloadText checks every
 * hop with HostSafety, follows redirects by hand, and hands the body to readStream, which
 * decompresses it and caps its size. disconnectQuietly closes the connection on every exit path.
 * toJsdelivrUrl stands apart and only rewrites a raw-file URL into a CDN path form. The object has
 * no mutable state; each call builds its own collections and connection.
 */
package app.playlist

import android.content.Context
import app.playlist.records.UpstreamSource
import app.update.SourceStore
import app.http.HostSafety
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashSet
import java.util.zip.GZIPInputStream

object PlaylistSources {

    /**
     * Priorities here run 1 to 7 and come before sportsSources. The last entry has the same URL as
     * the first sportsSources entry, so once it is in the list buildSourceList skips that sports
     * entry by URL.
     */
    val defaultSources = listOf(
        UpstreamSource(
            id = "tvfan88_aio_vn",
            name = "All-In-One IPTV Vietnam (tvfan88)",
            url = "https://raw.githubusercontent.com/tvfan88/All-In-One-IPTV/main/http-iptv.m3u",
            priority = 1
        ),
        UpstreamSource(
            id = "vmttv_direct_vn",
            name = "VMTTV Direct Vietnam Master Feed",
            url = "https://feed.example/vmttv",
            priority = 2
        ),
        UpstreamSource(
            id = "iptv_org_vn",
            name = "IPTV-Org Vietnam Feed",
            url = "https://iptv-org.github.io/iptv/countries/vn.m3u",
            priority = 3
        ),
        UpstreamSource(
            id = "raw_streams_vn",
            name = "Vietnam Raw Streams",
            url = "https://raw.githubusercontent.com/iptv-org/iptv/master/streams/vn.m3u",
            priority = 4
        ),
        UpstreamSource(
            id = "free_iptv_vn",
            name = "IPTV-Org Tiếng Việt",
            url = "https://iptv-org.github.io/iptv/languages/vie.m3u",
            priority = 5
        ),
        UpstreamSource(
            id = "vn_tv_community",
            name = "Free-TV Global Directory",
            url = "https://raw.githubusercontent.com/Free-TV/IPTV/master/playlist.m3u8",
            priority = 6
        ),
        UpstreamSource(
            id = "iptv_org_sports_core",
            name = "IPTV-Org Sports Core",
            url = "https://iptv-org.github.io/iptv/categories/sports.m3u",
            priority = 7
        )
    )

    /**
     * Priorities run from 10 to 49 with gaps, for example 13 to 20. buildSourceList does not sort
     * by priority; it keeps list order, so these values only travel with the records.
     */
    val sportsSources = listOf(
        UpstreamSource(
            id = "sports_iptv_org",
            name = "IPTV-Org Live Sports",
            url = "https://iptv-org.github.io/iptv/categories/sports.m3u",
            priority = 10
        ),
        UpstreamSource(
            id = "sports_asia_hub",
            name = "Asia Sports Hub",
            url = "https://iptv-org.github.io/iptv/regions/asia.m3u",
            priority = 11
        ),
        UpstreamSource(
            id = "sports_sea_hub",
            name = "SEA Sports Live",
            url = "https://iptv-org.github.io/iptv/regions/sea.m3u",
            priority = 12
        ),
        UpstreamSource(
            id = "sports_emea_hub",
            name = "EMEA Sports Streams",
            url = "https://iptv-org.github.io/iptv/regions/emea.m3u",
            priority = 13
        ),
        UpstreamSource(
            id = "movies_iptv_org",
            name = "IPTV-Org Movies & Cinema",
            url = "https://iptv-org.github.io/iptv/categories/movies.m3u",
            priority = 20
        ),
        UpstreamSource(
            id = "entertainment_iptv",
            name = "IPTV-Org Giải Trí Tổng Hợp",
            url = "https://iptv-org.github.io/iptv/categories/entertainment.m3u",
            priority = 21
        ),
        UpstreamSource(
            id = "animation_iptv",
            name = "IPTV-Org Hoạt Hình & Trẻ Em",
            url = "https://iptv-org.github.io/iptv/categories/animation.m3u",
            priority = 22
        ),
        UpstreamSource(
            id = "documentary_iptv",
            name = "IPTV-Org Khám Phá & Tài Liệu",
            url = "https://iptv-org.github.io/iptv/categories/documentary.m3u",
            priority = 23
        ),
        UpstreamSource(
            id = "music_iptv_org",
            name = "IPTV-Org Âm Nhạc Trực Tuyến",
            url = "https://iptv-org.github.io/iptv/categories/music.m3u",
            priority = 24
        ),
        UpstreamSource(
            id = "series_iptv_org",
            name = "IPTV-Org Phim Bộ & Series",
            url = "https://iptv-org.github.io/iptv/categories/series.m3u",
            priority = 25
        ),
        UpstreamSource(
            id = "classic_iptv_org",
            name = "IPTV-Org Classic TV",
            url = "https://iptv-org.github.io/iptv/categories/classic.m3u",
            priority = 26
        ),
        UpstreamSource(
            id = "comedy_iptv_org",
            name = "IPTV-Org Hài Kịch & Comedy",
            url = "https://iptv-org.github.io/iptv/categories/comedy.m3u",
            priority = 27
        ),
        UpstreamSource(
            id = "culture_iptv_org",
            name = "IPTV-Org Văn Hóa & Du Lịch",
            url = "https://iptv-org.github.io/iptv/categories/culture.m3u",
            priority = 28
        ),
        UpstreamSource(
            id = "education_iptv_org",
            name = "IPTV-Org Giáo Dục & Học Tập",
            url = "https://iptv-org.github.io/iptv/categories/education.m3u",
            priority = 29
        ),
        UpstreamSource(
            id = "iptv_thailand",
            name = "IPTV-Org Thailand Live",
            url = "https://iptv-org.github.io/iptv/countries/th.m3u",
            priority = 30
        ),
        UpstreamSource(
            id = "iptv_singapore",
            name = "IPTV-Org Singapore Live",
            url = "https://iptv-org.github.io/iptv/countries/sg.m3u",
            priority = 31
        ),
        UpstreamSource(
            id = "iptv_malaysia",
            name = "IPTV-Org Malaysia Live",
            url = "https://iptv-org.github.io/iptv/countries/my.m3u",
            priority = 32
        ),
        UpstreamSource(
            id = "iptv_indonesia",
            name = "IPTV-Org Indonesia Live",
            url = "https://iptv-org.github.io/iptv/countries/id.m3u",
            priority = 33
        ),
        UpstreamSource(
            id = "iptv_philippines",
            name = "IPTV-Org Philippines Live",
            url = "https://iptv-org.github.io/iptv/countries/ph.m3u",
            priority = 34
        ),
        UpstreamSource(
            id = "iptv_hongkong",
            name = "IPTV-Org Hong Kong Live",
            url = "https://iptv-org.github.io/iptv/countries/hk.m3u",
            priority = 35
        ),
        UpstreamSource(
            id = "iptv_taiwan",
            name = "IPTV-Org Taiwan Live",
            url = "https://iptv-org.github.io/iptv/countries/tw.m3u",
            priority = 36
        ),
        UpstreamSource(
            id = "iptv_korea",
            name = "IPTV-Org South Korea Live",
            url = "https://iptv-org.github.io/iptv/countries/kr.m3u",
            priority = 37
        ),
        UpstreamSource(
            id = "iptv_japan",
            name = "IPTV-Org Japan Live",
            url = "https://iptv-org.github.io/iptv/countries/jp.m3u",
            priority = 38
        ),
        UpstreamSource(
            id = "iptv_india",
            name = "IPTV-Org India Live",
            url = "https://iptv-org.github.io/iptv/countries/in.m3u",
            priority = 39
        ),
        UpstreamSource(
            id = "news_iptv_org",
            name = "IPTV-Org World News",
            url = "https://iptv-org.github.io/iptv/categories/news.m3u",
            priority = 40
        ),
        UpstreamSource(
            id = "general_iptv_org",
            name = "IPTV-Org General Master",
            url = "https://iptv-org.github.io/iptv/categories/general.m3u",
            priority = 41
        ),
        UpstreamSource(
            id = "english_lang_iptv",
            name = "IPTV-Org English Streams",
            url = "https://iptv-org.github.io/iptv/languages/eng.m3u",
            priority = 42
        ),
        UpstreamSource(
            id = "chinese_lang_iptv",
            name = "IPTV-Org Chinese Streams",
            url = "https://iptv-org.github.io/iptv/languages/zho.m3u",
            priority = 43
        ),
        UpstreamSource(
            id = "french_lang_iptv",
            name = "IPTV-Org French Streams",
            url = "https://iptv-org.github.io/iptv/languages/fra.m3u",
            priority = 44
        ),
        UpstreamSource(
            id = "german_lang_iptv",
            name = "IPTV-Org German Streams",
            url = "https://iptv-org.github.io/iptv/languages/deu.m3u",
            priority = 45
        ),
        UpstreamSource(
            id = "spanish_lang_iptv",
            name = "IPTV-Org Spanish Streams",
            url = "https://iptv-org.github.io/iptv/languages/spa.m3u",
            priority = 46
        ),
        UpstreamSource(
            id = "russian_lang_iptv",
            name = "IPTV-Org Russian Streams",
            url = "https://iptv-org.github.io/iptv/languages/rus.m3u",
            priority = 47
        ),
        UpstreamSource(
            id = "korean_lang_iptv",
            name = "IPTV-Org Korean Streams",
            url = "https://iptv-org.github.io/iptv/languages/kor.m3u",
            priority = 48
        ),
        UpstreamSource(
            id = "arabic_lang_iptv",
            name = "IPTV-Org Arabic Streams",
            url = "https://iptv-org.github.io/iptv/languages/ara.m3u",
            priority = 49
        )
    )

    /**
     * Builds the ordered fetch list: user-imported URLs first, then defaultSources, then
     * sportsSources. `maxSources` is the maximum list size. Once the list holds `maxSources` entries
     * nothing more is added, and a `maxSources` of zero or less returns an empty list.
     */
    fun buildSourceList(maxSources: Int, context: Context): ArrayList<UpstreamSource> {
        // Records are appended in the order they should be fetched, and nothing here sorts them
        // afterwards.
        val sources = ArrayList<UpstreamSource>()
        // Deduplication is by exact URL string across all four groups, so a user URL that matches
        // a built-in feed keeps the user's record and drops the built-in one.
        val seenUrls = HashSet<String>()

        // 1. User Imported Sources
        val userSources = SourceStore(context.applicationContext).getSources()
        // The index is the entry's position in the stored list, counting skipped entries too.
        // Stored ["", "u"] gives id custom_user_1 and label #2, leaving a gap in the numbering.
        userSources.forEachIndexed { index, sourceEntry ->
            val url = sourceEntry.url.trim()
            if (url.isNotEmpty() && !url.startsWith("internal://") && seenUrls.add(url) && sources.size < maxSources) {
                // User entries get priority 0, the same as the upstream entries below, which puts
                // them ahead of every built-in priority.
                sources.add(UpstreamSource("custom_user_$index", "Nguồn Của Bạn #${index + 1}", url, 0))
            }
        }

        // The extra M3U feeds of the AI settings follow the user's playlists.
        SourceStore(context.applicationContext).getUpstreamSources().forEachIndexed { index, url ->
            if (seenUrls.add(url as String) && sources.size < maxSources) sources.add(UpstreamSource("ai_upstream_$index", "Nguồn Cào Bổ Sung #${index + 1}", url, 0))
        }

        // 2. Default sources
        defaultSources.forEach { source ->
            if (seenUrls.add(source.url) && sources.size < maxSources) {
                // The shared list record is added as is, with no copy made.
                sources.add(source)
            }
        }

        // 3. Supplementary category, region and language sources
        sportsSources.forEach { source ->
            if (seenUrls.add(source.url) && sources.size < maxSources) {
                // The first entry of this group is only added if its URL did not already come in
                // from defaultSources or from the user's lists.
                sources.add(source)
            }
        }

        // The result holds between 0 and max(maxSources, 0) records, and it is empty when every
        // source is filtered out.
        return sources
    }

    fun toJsdelivrUrl(originalUrl: String): String? {
        return if (originalUrl.contains("raw.githubusercontent.com")) {
            val stripped = originalUrl.removePrefix("https://raw.githubusercontent.com/")
                .removePrefix("http://raw.githubusercontent.com/")
            // The first three segments are user, repo and branch, and everything after them is the
            // file path. This is why at least four segments are needed.
            val parts = stripped.split("/")
            if (parts.size >= 4) {
                val user = parts[0]
                val repo = parts[1]
                val branch = parts[2]
                val file = parts.drop(3).joinToString("/")
                "https://fastly.jsdelivr.net/gh/$user/$repo@$branch/$file"
            } else {
                // Fewer than four segments means there is no file path, so no mirror URL can be
                // built.
                null
            }
        } else {
            // URLs on any other host have no mirror form, so the caller gets null.
            null
        }
    }

    /**
     * Returns the body text, or null on a blocked host, a non-200 final status, too many redirects
     * or any exception. When readStream fails it returns "" instead of null.
     */
    fun downloadText(url: String): String? {
        if (!HostSafety.isPublicUrl(url)) return null
        var currentUrl = url.trim()
        var connection: HttpURLConnection? = null
        return try {
            var redirects = 0
            // The loop makes at most four requests. Three redirects still reach a final response,
            // but a fourth redirect ends the loop and returns null.
            while (redirects < 4) {
                val conn = (URL(currentUrl).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 2500
                    readTimeout = 3000
                    // Redirects are followed by hand so that each new host passes HostSafety
                    // before anything is sent to it.
                    instanceFollowRedirects = false
                    setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 MelsaNo/5.7")
                    setRequestProperty("Accept", "*/*")
                    // The request asks for gzip itself, so the body may arrive compressed.
                    // readStream decompresses it using the reported Content-Encoding.
                    setRequestProperty("Accept-Encoding", "gzip")
                    setRequestProperty("Connection", "close")
                }
                // The connection is stored so that finally can close it on every path, including
                // the early returns.
                connection = conn

                val responseCode = conn.responseCode
                if (responseCode in 300..399) {
                    val redirect = conn.getHeaderField("Location")
                    // A 3xx response with no Location header falls through to the status check
                    // below and returns null.
                    if (!redirect.isNullOrEmpty()) {
                        val nextUrl = if (redirect.startsWith("http://") || redirect.startsWith("https://")) redirect else
                            URL(URL(currentUrl), redirect).toString()
                        if (!HostSafety.isPublicUrl(nextUrl)) return null
                        currentUrl = nextUrl
                        disconnectQuietly(conn)
                        // This hop's connection is already closed, so it is cleared to keep
                        // finally from closing it a second time.
                        connection = null
                        redirects++
                        continue
                    }
                }

                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return null
                }

                val encoding = conn.contentEncoding
                val stream = conn.inputStream
                // The return inside try still runs finally, which closes the connection after the
                // body has been read.
                return readStream(stream, encoding)
            }
            // Reached only when all four requests were redirects.
            null
        } catch (e: Throwable) {
            null
        } finally {
            disconnectQuietly(connection)
        }
    }

    /**
     * Always decodes as UTF-8, whatever charset the server reports. Any failure, such as a corrupt
     * gzip body, returns "" and throws away the text read so far.
     */
    fun readStream(stream: InputStream, encoding: String?): String {
        return try {
            // use closes the raw stream even if the gzip wrapper cannot be built.
            stream.use {
                val finalStream = if ("gzip".equals(encoding, ignoreCase = true)) GZIPInputStream(stream) else stream
                finalStream.bufferedReader(Charsets.UTF_8).use { reader ->
                    val buffer = CharArray(4096)
                    var totalRead = 0
                    val maxReadChars = 131072 // read at most 128K characters
                    val sb = StringBuilder()
                    while (true) {
                        val read = reader.read(buffer)
                        if (read == -1) break
                        sb.append(buffer, 0, read)
                        totalRead += read
                        // The cap is checked after each append, so when reads come back short the
                        // text can run up to 4095 characters past 131072. It can also end in the
                        // middle of a line.
                        if (totalRead >= maxReadChars) break
                    }
                    sb.toString()
                }
            }
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Each step has its own try so that a failure in one, such as inputStream throwing on an error
     * status, does not skip the ones after it. A null connection does nothing.
     */
    fun disconnectQuietly(connection: HttpURLConnection?) {
        if (connection != null) {
            try { connection.inputStream?.close() } catch (e: Throwable) { /* Ignored */ }
            try { connection.errorStream?.close() } catch (e: Throwable) { /* Ignored */ }
            try { connection.disconnect() } catch (e: Throwable) { /* Ignored */ }
        }
    }
}
