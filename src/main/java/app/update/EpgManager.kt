/*
 * Loads an XMLTV programme guide, keeps it in memory keyed by normalized channel name, and answers
 * which programme is on a channel now. startUpdate runs loadEpg on one background thread at a
 * time. loadEpg first fills programsByChannel from the cached file, then, at most once per local
 * calendar day, tries download sources in a configured order: each feed is written to a temp file,
 * parsed by parseXmltv and only then swapped in as the new cache. parseXmltv turns start and stop
 * stamps into epoch millis through parseXmltvTime and files each programme under
 * normalizeChannelName of its channel's display name. getCurrentProgram reads the published map;
 * cancelDownload and the loader thread coordinate through LOCK.
 */
package app.update

import android.content.Context
import android.util.Xml
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPInputStream
import org.xmlpull.v1.XmlPullParser

object EpgManager {
    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own "HH:mm" formatter in the
     * default locale, and getCurrentProgram can run on any thread.
     */
    val dateFormats = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("HH:mm", Locale.getDefault())
        }
    }

    /**
     * loadEpg builds a fresh map and replaces this reference in one write instead of changing the
     * old map, and the field is volatile, so readers on other threads see a whole schedule without
     * locking. Keys are normalized channel names and each list is sorted by start.
     */
    @JvmField
    @Volatile
    var programsByChannel: Map<String, List<ProgramEntry>> = emptyMap()
    
    // Số giờ lệch giữa lịch EPG và giờ hệ thống
    @JvmField
    @Volatile
    var timeOffsetHours: Int = 0

    /**
     * The loader thread started by startUpdate, set and cleared only under LOCK; null when no load
     * is running.
     */
    @Volatile
    var downloadThread: Thread? = null

    /**
     * The connection for the source being fetched, published so cancelDownload on another thread
     * can disconnect it and make a blocked connect or read throw.
     */
    @Volatile
    var activeConnection: HttpURLConnection? = null

    /**
     * Guards downloadThread and appContext, which move together between startUpdate, the loader's
     * finally block and cancelDownload.
     */
    val LOCK = Any()
    /**
     * Non-null means a network load was requested while the loader was busy; the loader's finally
     * block starts a new network load with this context.
     */
    var appContext: Context? = null

    /**
     * Interrupting stops loadEpg before its next source, disconnecting breaks a read that is in
     * progress, and clearing appContext drops any pending request so the loader's finally block
     * does not start another load.
     */
    @JvmStatic
    fun cancelDownload() {
        synchronized(LOCK) {
            downloadThread?.interrupt()
            
            val conn = activeConnection
            conn?.disconnect()
            activeConnection = null
            appContext = null
        }
    }

    /**
     * The name must already be in normalized form to match a key. With timeOffsetHours = 2, the
     * clock reading is moved back two hours to match the schedule, and the matched start and end
     * are moved forward two hours before formatting, so the text shows times on the device clock.
     * Returns null for an unknown channel or when no programme covers the moment. Because lists
     * are sorted by start, overlapping entries resolve to the earliest start.
     */
    @JvmStatic
    fun getCurrentProgram(channelName: String): String? {
        // 3,600,000 ms per hour; a negative offset moves the comparison forward instead.
        val offsetMillis = timeOffsetHours * 3600000L
        val programs = programsByChannel[channelName] ?: return null
        // Trừ offset khỏi giờ hiện tại để so với giờ trong lịch phát sóng
        val serverTimeMs = System.currentTimeMillis() - offsetMillis
        
        val currentProgram = programs.firstOrNull { program ->
            serverTimeMs >= program.startMs && serverTimeMs < program.endMs
        }
        
        if (currentProgram == null) return null
        
        val sdf = dateFormats.get()!!
        val startTimeText = sdf.format(Date(currentProgram.startMs + offsetMillis))
        val endTimeText = sdf.format(Date(currentProgram.endMs + offsetMillis))
        return "[$startTimeText - $endTimeText] ${currentProgram.title}"
    }

    @JvmField
    var listenerRef: WeakReference<() -> Unit>? = null

    /**
     * Lowercasing uses Locale.ROOT so the result does not depend on the device language. The
     * suffix words are removed wherever they occur, not only at the end. Example: "VTV Go HD"
     * becomes "vtv go hd", then "vtv hd", then "vtv" once "hd" and the spaces are removed.
     */
    @JvmStatic
    fun normalizeChannelName(name: String): String {
        return name
            .lowercase(java.util.Locale.ROOT)
            .replace(vtvPattern, "vtv")
            .replace(suffixPattern, "")
    }

    val vtvPattern = Regex("vtv\\s*go")
    val suffixPattern = Regex("\\.vn|\\.com|live|hd|tivi|kênh|kenh|\\s+")

    /**
     * Reads count ASCII digits starting at start as a decimal number. Returns -1 for a window
     * outside the text, a count of zero or less, or any non-digit, including a sign. Example:
     * start 2, count 2 on "0830" gives 30.
     */
    fun parseDigits(start: Int, count: Int, text: String): Int {
        if (start < 0 || start + count > text.length || count <= 0) return -1
        var result = 0
        for (i in 0 until count) {
            val c = text[start + i]
            if (c !in '0'..'9') return -1
            result = result * 10 + (c - '0')
        }
        return result
    }

    /**
     * Đọc múi giờ từ chuỗi timestamp XMLTV ("yyyyMMddHHmmss[ +ZZZZ]").
     * Nếu thiếu múi giờ mặc định lùi 7h (GMT+7).
     */
    private fun zoneOffsetMillis(s: String): Long {
        // The first 14 characters are the yyyyMMddHHmmss part, so anything after them is the zone.
        // A missing or unreadable zone falls back to seven hours.
        if (s.length <= 14) return 7 * 3600_000L
        val zonePart = s.substring(14).trim()
        if (zonePart.isEmpty()) return 7 * 3600_000L
        // "Z" and "UTC", in any case, mean no shift.
        if (zonePart.equals("Z", true) || zonePart.equals("UTC", true)) return 0L
        val sign = when (zonePart[0]) {
            '+' -> 1
            '-' -> -1
            else -> 0
        }
        // Zone text without a leading sign is not parsed and gets the default.
        if (sign == 0) return 7 * 3600_000L
        val offsetText = zonePart.substring(1).trim()
        // Colon form, for example "+05:30": 5 h and 30 min give 19,800,000 ms.
        val parts = offsetText.split(":")
        return if (parts.size == 2) {
            val h = parseDigits(0, parts[0].length, parts[0])
            val m = parseDigits(0, parts[1].length, parts[1])
            if (h < 0 || m < 0) {
                7 * 3600_000L
                } else {
                sign * (h * 3600_000L + m * 60_000L)
            }
        } else {
            // Fewer than four characters are read as whole hours, so "+7" gives 25,200,000 ms.
            // Otherwise the first four characters are read as HHmm and anything after them is
            // ignored: "-0200" gives -7,200,000 ms.
            if (offsetText.length < 4) {
                val h = if (offsetText.isNotEmpty()) parseDigits(0, offsetText.length, offsetText) else -1
                if (offsetText.isEmpty() || h < 0) 7 * 3600_000L else sign * (h * 3600_000L)
                } else {
                val h = parseDigits(0, 2, offsetText)
                val m = parseDigits(2, 2, offsetText)
                if (h < 0 || m < 0) {
                    7 * 3600_000L
                } else {
                    sign * (h * 3600_000L + m * 60_000L)
                }
            }
        }
    }

    /**
     * Parse timestamp XMLTV "yyyyMMddHHmmss[ ±ZZZZ]" sang epoch millis; trả về 0 nếu không hợp lệ.
     */
    fun parseXmltvTime(raw: String): Long {
        // Fields are read at fixed positions, and the calendar is set in UTC, so it yields the
        // wall time as if it were UTC. Subtracting the zone offset then gives the real instant:
        // 08:00 with "+0700" gives 01:00 UTC.
        val s = raw.trim()
        if (s.length < 14) return 0L
        val year = parseDigits(0, 4, s)
        val month = parseDigits(4, 2, s)
        val day = parseDigits(6, 2, s)
        val hour = parseDigits(8, 2, s)
        val minute = parseDigits(10, 2, s)
        val second = parseDigits(12, 2, s)
        
        // A field that parseDigits could not read is -1 and fails its range check here. Returning
        // 0 marks the stamp as bad, and parseXmltv drops any programme with a start or end of 0.
        if (year < 1970 || month !in 1..12 || day !in 1..31 || hour !in 0..23 || minute !in 0..59 || second !in 0..59) {
            return 0L
        }
        
        val offsetMs = zoneOffsetMillis(s)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() zeroes the milliseconds and all other fields first, so results are whole
        // seconds.
        calendar.clear()
        calendar.set(year, month - 1, day, hour, minute, second)
        return calendar.timeInMillis - offsetMs
    }

    /**
     * Blocking: this does disk and network I/O on the calling thread, which is normally the thread
     * started by startUpdate. It returns at the first source that yields programmes. Otherwise
     * whatever map was published earlier stays in use.
     */
    fun loadEpg(context: Context, allowNetwork: Boolean) {
        val appCtx = context.applicationContext
        val sp = appCtx.getSharedPreferences("melsano_prefs", Context.MODE_PRIVATE)
        // The offset is read again on every load, so a changed setting takes effect at the next
        // load.
        timeOffsetHours = sp.getInt("epg_time_offset_hours", 0)

        val cacheFile = File(context.cacheDir, "epg_cache.xml")
        // Uses the device's default time zone with the US locale for plain ASCII digits. It is
        // compared with the stored date so that a successful download happens at most once per
        // calendar day.
        val todayStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        // 1. Nạp lịch từ file cache trước
        val cachedResult = if (cacheFile.exists()) {
            runCatching { cacheFile.inputStream().use { parseXmltv(it) } }
                .onFailure { android.util.Log.w("EpgManager", "Không thể đọc EPG cache", it) }
                .getOrNull()
        } else null
        // An empty or unreadable cache leaves the current map in place instead of clearing it.
        if (cachedResult != null && cachedResult.isNotEmpty()) {
            programsByChannel = cachedResult.toMap()
            // The listener is held weakly and runs on the loader thread, not the main thread.
            listenerRef?.get()?.invoke()
        }

        // 2. Tải feed EPG mới từ mạng nếu được phép và hôm nay chưa tải
        if (allowNetwork && !Thread.currentThread().isInterrupted) {
            // The date is stored only after a successful download, so a day whose sources all
            // failed is tried again on the next network load.
            val lastDate = sp.getString("last_epg_download_date", "") ?: ""
            if (lastDate != todayStr) {
                // Thứ tự các nguồn EPG theo lựa chọn trong cài đặt
                val epgSourceType = sp.getInt("epg_source_type", 1)
                val customEpgUrl = sp.getString("custom_epg_url", "")?.trim() ?: ""

                // Type 1 and any unknown value use the default order. Type 5 puts the custom URL
                // first and drops it when it is blank.
                val urls = when (epgSourceType) {
                    2 -> listOf(
                        "https://lichphatsong.io.vn/epgc.xml",
                        "https://epg.io.vn/epgc.xml",
                        "https://epg.io.vn/epgu.xml",
                        "https://epg.pw/xmltv/epg_VN.xml.gz"
                    )
                    3 -> listOf(
                        "https://epg.io.vn/epgu.xml",
                        "https://epg.io.vn/epgc.xml",
                        "https://lichphatsong.io.vn/epgc.xml",
                        "https://epg.pw/xmltv/epg_VN.xml.gz"
                    )
                    4 -> listOf(
                        "https://epg.pw/xmltv/epg_VN.xml.gz",
                        "https://epg.io.vn/epgc.xml",
                        "https://lichphatsong.io.vn/epgc.xml",
                        "https://epg.io.vn/epgu.xml"
                    )
                    5 -> listOf(
                        customEpgUrl,
                        "https://epg.io.vn/epgc.xml",
                        "https://lichphatsong.io.vn/epgc.xml"
                    ).filter { it.isNotBlank() }
                    else -> listOf( // Mac dinh
                        "https://epg.io.vn/epgc.xml",
                        "https://lichphatsong.io.vn/epgc.xml",
                        "https://epg.io.vn/epgu.xml",
                        "https://epg.pw/xmltv/epg_VN.xml.gz"
                    )
                }

                if (urls.isNotEmpty()) {
                    // Downloads go to a separate temp file so that a broken transfer never
                    // overwrites the existing cache.
                    val tmpFile = File(context.cacheDir, "epg_cache.xml.tmp")

                    for (urlStr in urls) {
                        // Checked before each source so that cancelDownload stops the loop between
                        // sources.
                        if (Thread.currentThread().isInterrupted) break
                        try {
                            val url = URL(urlStr)
                            val connection = url.openConnection() as HttpURLConnection
                            // Published before responseCode opens the connection, so a cancel can
                            // abort the connect itself.
                            activeConnection = connection
                            connection.connectTimeout = 8000
                            connection.readTimeout = 20000
                            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) AppleWebKit/537.36")

                            val responseCode = connection.responseCode
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                val inputStream = connection.inputStream
                                // Gzip is chosen from the URL suffix alone, not from response
                                // headers.
                                val stream = if (urlStr.endsWith(".gz", true)) {
                                    GZIPInputStream(inputStream)
                                } else {
                                    inputStream
                                }
                                
                                stream.use { forwardStream ->
                                    FileOutputStream(tmpFile).use { fos ->
                                        forwardStream.copyTo(fos)
                                    }
                                }
                                // A cancel that lands during the copy still leaves a complete
                                // file; breaking here skips parsing, and the finally block deletes
                                // the file.
                                if (Thread.currentThread().isInterrupted) {
                                    break
                                }

                                // Parse file vừa tải; nếu không có chương trình nào thì thử nguồn khác
                                val validationResult = tmpFile.inputStream().use { parseXmltv(it) }
                                // A malformed feed makes parseXmltv throw, and the catch below
                                // moves on to the next source. A feed that parses but keeps
                                // nothing after filtering skips to the next source here.
                                if (validationResult.isEmpty()) {
                                    android.util.Log.w("EpgManager", "EPG từ $urlStr không có chương trình hợp lệ, thử nguồn tiếp...")
                                    continue // Fallback Nguon tiep theo 
                                }

                                // The map is published before the file move. If the copy below
                                // throws, the catch takes over and the next source is tried, with
                                // this schedule already in memory.
                                programsByChannel = validationResult.toMap()
                                
                                if (cacheFile.exists()) {
                                    cacheFile.delete()
                                }
                                // renameTo can fail. The copy fallback writes without overwrite,
                                // which works because the old cache was deleted just above.
                                if (!tmpFile.renameTo(cacheFile)) {
                                    tmpFile.copyTo(cacheFile)
                                    tmpFile.delete()
                                }
                                
                                // Recording the date only here keeps failed attempts retryable on
                                // the same day.
                                sp.edit().putString("last_epg_download_date", todayStr).apply()
                                listenerRef?.get()?.invoke()
                                // The finally block still runs: it disconnects, and deleting the
                                // already renamed temp file does nothing.
                                return // Tai thanh cong, khong can thu nguon khac
                            } else {
                                android.util.Log.w("EpgManager", "EPG nguồn $urlStr trả về $responseCode, thử nguồn tiếp theo...")
                            }
                        } catch (e: Exception) {
                            // An interrupt comes from cancelDownload, so the exception it causes
                            // is expected and not logged.
                            if (!Thread.currentThread().isInterrupted) {
                                android.util.Log.w("EpgManager", "Lỗi tải EPG từ $urlStr: ${e.message}")
                            }
                        } finally {
                            // Runs on every path, including the continue and break above, so no
                            // temp file is left behind and the connection, with any body left
                            // open, is released.
                            activeConnection?.disconnect()
                            tmpFile.delete()
                        }
                    }

                    // Reached when no source succeeded, including after a break caused by an
                    // interrupt; the earlier map stays published.
                    android.util.Log.w("EpgManager", "Không thể tải EPG từ bất kỳ nguồn nào; tiếp tục dùng cache cũ")
                }
            }
        }
    }

    /**
     * Streams the whole feed with a pull parser, keeping the current channel and programme in
     * local variables. It collects accepted programmes into per-channel lists and sorts each list
     * by start at the end. Channel ids are resolved to names when each programme closes, so a
     * programme that comes before its channel's display-name is filed under the normalized raw id.
     */
    fun parseXmltv(stream: FileInputStream): HashMap<String, MutableList<ProgramEntry>> {
        val now = System.currentTimeMillis()
        val result = HashMap<String, MutableList<ProgramEntry>>()
        try {
            val parser = Xml.newPullParser()
            // Namespace processing is off, so tag names compare as plain strings.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(stream, null)
            var eventType = parser.eventType
            
            // Map hỗ trợ lưu ánh xạ ID -> tên hiển thị và ID -> tên đã chuẩn hóa
            val idToDisplayName = mutableMapOf<String, String>()
            // Holds the normalized key per raw id, so each id is normalized once rather than once
            // per programme.
            val normalizedCache = mutableMapOf<String, String>()
            
            // Chỉ giữ chương trình từ 6h trước đến 24h sau khi đồng hồ hệ thống có vẻ đúng
            val isClockValid = now >= 1_700_000_000_000L
            // With now = T, the filter keeps programmes that end at or after T - 6 h and start at
            // or before T + 24 h. When the clock looks wrong, the bounds are open and nothing is
            // dropped by time.
            val windowStart = if (isClockValid) now - 6L * 3600_000L else Long.MIN_VALUE
            val windowEnd = if (isClockValid) now + 24L * 3600_000L else Long.MAX_VALUE
            
            var currentProgChannelId: String? = null
            var currentProgStart = 0L
            var currentProgEnd = 0L
            var currentProgTitle: String? = null
            var currentChannelIdForName: String? = null

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // On text events the name is null and matches no branch below.
                val tagName = parser.name
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (tagName) {
                            "channel" -> {
                                currentChannelIdForName = parser.getAttributeValue(null, "id")
                            }
                            "display-name" -> {
                                // Consumes the text event directly. When a channel has several
                                // display-names, each non-empty one overwrites the previous, so
                                // the last wins.
                                if (currentChannelIdForName != null && parser.next() == XmlPullParser.TEXT) {
                                    val cleanDisplayName = parser.text?.trim()
                                    if (!cleanDisplayName.isNullOrEmpty()) {
                                        idToDisplayName[currentChannelIdForName] = cleanDisplayName
                                        // Làm sạch lưu cache
                                        normalizedCache[currentChannelIdForName] = normalizeChannelName(cleanDisplayName)
                                    }
                                }
                            }
                            "programme" -> {
                                // A programme with a missing or bad stamp gets 0 here and is
                                // rejected when it closes.
                                currentProgChannelId = parser.getAttributeValue(null, "channel")
                                val startStr = parser.getAttributeValue(null, "start")
                                val stopStr = parser.getAttributeValue(null, "stop")
                                currentProgStart = if (startStr != null) parseXmltvTime(startStr) else 0L
                                currentProgEnd = if (stopStr != null) parseXmltvTime(stopStr) else 0L
                                currentProgTitle = null
                            }
                            "title" -> {
                                // Titles are read only inside a programme; when there are several,
                                // the last one wins.
                                if (currentProgChannelId != null) {
                                    if (parser.next() == XmlPullParser.TEXT) {
                                        currentProgTitle = parser.text?.trim()
                                    }
                                }
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        when (tagName) {
                            "channel" -> {
                                currentChannelIdForName = null
                            }
                            "programme" -> {
                                // Rejects programmes with no channel, no title, a bad stamp, zero
                                // length or a stop before the start.
                                if (currentProgChannelId != null && currentProgTitle != null &&
                                    currentProgStart > 0 && currentProgEnd > 0 && currentProgStart < currentProgEnd) {
                                    // Bỏ qua các mục thực chất là thông báo của nguồn EPG
                                    val lowerTitle = currentProgTitle.lowercase()
                                    var isSpam = false
                                    // Titles are lowercased in the default locale before these
                                    // phrases are matched.
                                    if (lowerTitle.contains("thông báo chuyển đổi") || lowerTitle.contains("thong bao chuyen doi")) {
                                        isSpam = true
                                    } else if (lowerTitle.contains("tên miền cũ đã hết hạn") || lowerTitle.contains("ten mien cu da het han")) {
                                        isSpam = true
                                    } else if (lowerTitle.contains("vui lòng chuyển sang epg")) {
                                        isSpam = true
                                    }
                                    
                                    // The two tests together keep a programme when it overlaps the
                                    // window at all.
                                    val isCurrentOrFuture = currentProgEnd >= windowStart
                                    val isWithinWindow = currentProgStart <= windowEnd

                                    if (!isSpam && isCurrentOrFuture && isWithinWindow) {
                                        var normalizedId = normalizedCache[currentProgChannelId]
                                        if (normalizedId == null) {
                                            normalizedId = normalizeChannelName(idToDisplayName[currentProgChannelId] ?: currentProgChannelId)
                                            normalizedCache[currentProgChannelId] = normalizedId
                                        }
                                        // Duplicate entries are not merged; each accepted
                                        // programme is appended.
                                        val list = result.getOrPut(normalizedId) { ArrayList() }
                                        list.add(ProgramEntry(normalizedId, currentProgTitle, currentProgStart, currentProgEnd))
                                    }
                                }
                                // Reset so that the next programme cannot inherit values from this
                                // one when its own attributes are missing.
                                currentProgStart = 0L
                                currentProgEnd = 0L
                                currentProgChannelId = null
                                currentProgTitle = null
                            }
                        }
                    }
                }
                eventType = parser.next()
            }
            // A feed that ends with its elements still open was cut off, and fails as a malformed one does
            if (parser.depth > 0) throw org.xmlpull.v1.XmlPullParserException("Unexpected EOF")
        } catch (e: Exception) {
            // A feed broken part way fails whole, so a partial schedule never replaces the cache
            android.util.Log.w("EpgManager", "Lỗi đọc XMLTV feed: ${e.message}")
            // Rethrowing makes loadEpg treat the source as failed and keeps the existing cache.
            throw e
        }
        // Sorted by start so getCurrentProgram finds the earliest match. The sort is stable, so
        // equal starts keep their feed order.
        for (list in result.values) {
            if (list.size > 1) {
                list.sortWith(Comparator { first, second -> first.startMs.compareTo(second.startMs) })
            }
        }
        return result
    }

    /**
     * Keeps only the application context, so the thread does not hold an Activity.
     */
    @JvmStatic
    fun startUpdate(context: Context, allowNetwork: Boolean) {
        val appCtx = context.applicationContext
        synchronized(LOCK) {
            // Only one loader runs at a time; a network request arriving while one is running
            // records its context, and the loader starts it again when it ends.
            if (downloadThread?.isAlive == true) {
                // A cache-only request that arrives while the loader is busy is dropped.
                if (allowNetwork) {
                    // Luồng đang chạy: ghi nhận context để tải mạng khi luồng kết thúc
                    appContext = appCtx
                }
                return
            }
            val thread = Thread {
                try {
                    loadEpg(appCtx, allowNetwork)
                } catch (e: Exception) {
                    android.util.Log.w("EpgManager", "startUpdate error: ${e.message}")
                } finally {
                    // Cleared under LOCK so startUpdate never sees a finished thread as still
                    // alive; a network request recorded meanwhile starts now.
                    synchronized(LOCK) {
                        val pending = appContext
                        downloadThread = null
                        appContext = null
                        // This re-enters startUpdate while holding LOCK, which a JVM monitor
                        // allows. Because downloadThread is already null, the call starts a fresh
                        // network thread.
                        if (pending != null) startUpdate(pending, true)
                    }
                }
            }
            // The thread name shows whether this run may use the network.
            thread.name = if (allowNetwork) "epg-network" else "epg-cache"
            thread.start()
            // Assigned after start() but still under LOCK. The new thread's finally block also
            // needs LOCK, so it cannot clear the field before this assignment.
            downloadThread = thread
        }
    }
}
