/*
 * Bundles unrelated jobs into one object: each constructor fixes an integer `kind` and fills
 * `primary` and `secondary`, and each method casts those fields to the types its job needs, so
 * calling a method on an object built for another job fails at the cast. Kind 19 holds a playlist
 * cache directory and a backup directory. Saves write atomically, then take plain and GZIP backups
 * that a restore tries in a fixed order. Other methods prefetch playlists and streams over HTTP,
 * track list span numbers and pooled item records, load constraint sets from XML, handle emoji
 * glyphs and deletion, pad a bottom sheet for insets and forward lifecycle events.
 */
package app.storage

import android.animation.Animator
import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.Xml
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo
import app.storage.recycler.FullSpanItem
import app.storage.recycler.BoundsCheckCallback
import app.storage.recycler.BoundFlags
import app.storage.recycler.InfoRecord
import cache.StreamCache
import androidx.collection.SimpleArrayMap
import collection.LongKeyedArray
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melsano.app.data.model.Channel
import emoji.EmojiEntry
import androidx.emoji2.text.EmojiSpan
import androidx.emoji2.text.EmojiCompat.GlyphChecker
import emoji.PaintGlyphChecker
import androidx.core.graphics.PaintCompat
import insets.PaddingSnapshot
import insets.ViewDirection
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Arrays
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import layoutstate.AttributeParser
import layoutstate.ConstraintEntry
import layoutstate.ConstraintGroup
import androidx.emoji2.text.EmojiCompat
import app.agent.ToolDispatcher
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import results.ResultRegistry
import sheet.SheetInsetsConfig
import solver.Row
import solver.Variable
import support.CallbackHolder
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class IptvStorageManager : OnApplyWindowInsetsListener {

    /**
     * Set once by the constructor and read by toString. It tells which pair of types `primary` and
     * `secondary` hold: for example 19 for the two playlist directories, 6 for gradient colors and
     * offsets, and 4 for the bounds helper and its flags.
     */
    @JvmField
    val kind: Int
    /**
     * Its type depends on `kind`, and methods cast it without checking. The span methods accept
     * null: the insert and remove handlers return at once, reset skips the fill, and
     * ensureCapacity creates the array.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Its type also depends on `kind`. reset sets it to null, after which the span-shift methods
     * return before adjusting full-span items.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Only stores `kind`. `marker` is not read, and both fields stay null.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    /**
     * Same effect as the four-argument constructor below, which takes the values in a different
     * order plus a `marker` it does not read.
     */
    constructor(primary: Any?, kind: Int, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(secondary: Any?, primary: Any?, kind: Int, marker: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Kind 19: both directories live under the app's private files directory, with `primary` the
     * cache and `secondary` the backups. mkdirs returns false when a directory already exists, and
     * its result is not checked, so a failed creation only shows up later as write errors.
     */
    constructor(activity: Context) {
        kind = 19
        val applicationContext = activity.applicationContext
        val cacheDir = File(applicationContext.filesDir, "playlist_cache")
        cacheDir.mkdirs()
        primary = cacheDir
        val backupDir = File(applicationContext.filesDir, "playlist_backups")
        backupDir.mkdirs()
        secondary = backupDir
        applicationContext.applicationContext.getSharedPreferences("", Context.MODE_PRIVATE)
    }

    /**
     * Kind 21 keeps the application context and a ToolDispatcher built from it. Any other kind
     * gets a coroutine scope on the IO dispatcher with one root Job, so cancelling that Job
     * cancels every coroutine started in the scope.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            21 -> {
                val applicationContext = context.applicationContext
                primary = applicationContext
                secondary = ToolDispatcher(applicationContext)
            }

            else -> {
                val background = Dispatchers.IO
                val rootJob = Job()
                primary = CoroutineScope(background + rootJob)
            }
        }
    }

    /**
     * Kind 16 keeps the Row in `secondary` and leaves `primary` null.
     */
    constructor(row: Row) {
        kind = 16
        secondary = row
    }

    /**
     * Kind 1 backs the dispatch methods: `primary` is the list they iterate, and `secondary` is
     * the ScreenManager whose parent they forward to.
     */
    constructor(manager: ScreenManager) {
        kind = 1
        primary = CopyOnWriteArrayList<Any?>()
        secondary = manager
    }

    /**
     * Kind 13 keeps the task in `primary` and an empty thread-safe list in `secondary`.
     */
    constructor(task: Runnable) {
        kind = 13
        secondary = CopyOnWriteArrayList<Any?>()
        HashMap<Any?, Any?>()
        primary = task
    }

    /**
     * Kind 17: hasGlyph reads `secondary` as the glyph checker.
     */
    constructor(holder: CallbackHolder, config: EmojiCompat.Config, checker: PaintGlyphChecker) {
        kind = 17
        primary = holder
        secondary = checker
    }

    /**
     * Kind 4 pairs the bounds helper with one BoundFlags object, which isViewFullyVisible and
     * findViewInBounds overwrite on each call.
     */
    constructor(helper: BoundsCheckCallback) {
        kind = 4
        primary = helper
        val check = BoundFlags()
        check.boundFlags = 0
        secondary = check
    }

    /**
     * Kind 6 copies the colors into an IntArray and the offsets into a FloatArray of the same
     * length. `offsets` needs at least as many elements as `colors`, and the elements must be Int
     * and Float respectively, or the copy throws part way through.
     */
    constructor(colors: ArrayList<*>, offsets: ArrayList<*>) {
        kind = 6
        val size = colors.size
        this.primary = IntArray(size)
        this.secondary = FloatArray(size)
        for (i in 0 until size) {
            (this.primary as IntArray)[i] = colors[i] as Int
            (this.secondary as FloatArray)[i] = offsets[i] as Float
        }
    }

    /**
     * Two-stop form: the start color at offset 0 and the end color at offset 1.
     */
    constructor(startColor: Int, endColor: Int) {
        kind = 6
        primary = intArrayOf(startColor, endColor)
        secondary = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three-stop form, with the center color at offset 0.5.
     */
    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        kind = 6
        primary = intArrayOf(startColor, centerColor, endColor)
        secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * Kind 0 holds either an Animation in `primary` or an Animator in `secondary`, with the other
     * field null.
     */
    constructor(animation: Animation) {
        kind = 0
        this.primary = animation
        this.secondary = null
    }

    constructor(animator: Animator) {
        kind = 0
        this.primary = null
        this.secondary = animator
    }

    /**
     * Kind 10 holds the old and new channel lists that sameChannelAt compares by position.
     */
    constructor(oldList: List<*>, newList: List<*>) {
        kind = 10
        primary = oldList
        secondary = newList
    }

    /**
     * Kind 5 builds the holder-to-record map and the keyed holder array used by popItemInfo,
     * addPostLayoutInfo, clearDisappearedFlag and removeViewHolder. Every other kind gets two
     * empty SparseIntArrays, and clearSparseCounts empties the first of them.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> {
                primary = SimpleArrayMap<Any?, Any?>()
                secondary = LongKeyedArray()
            }

            else -> {
                primary = SparseIntArray()
                secondary = SparseIntArray()
            }
        }
    }

    /**
     * Copies the cached `<safe name>.playlist` into two backups, a plain `.playlist.bak` and a
     * GZIP `.playlist.bak.gz`, then prunes older snapshots. A missing or empty cache file returns
     * before anything is touched, so an empty cache never replaces a backup. Any failure is logged
     * and stops the remaining steps, including the prune.
     */
    @Synchronized
    fun backupPlaylist(playlistName: String) {
        val safeName = sanitizeName(playlistName)
        val cacheFile = File(primary as File, "$safeName.playlist")
        if (!cacheFile.exists() || cacheFile.length() == 0L) return

        // Both backup names derive from the sanitized name, so two playlist names that sanitize
        // alike, such as "a b" and "a_b", share one set of backups.
        val backupFile = File(secondary as File, "$safeName.playlist.bak")
        val gzBackupFile = File(secondary as File, "$safeName.playlist.bak.gz")

        try {
            // Snapshot 1: Bản sao plaintext nguyên bản
            if (backupFile.exists()) backupFile.delete()
            // The old copy is deleted first because File.copyTo without overwrite throws when the
            // target exists.
            cacheFile.copyTo(backupFile)

            // Snapshot 2: Bản nén GZIP dự phòng
            if (gzBackupFile.exists()) gzBackupFile.delete()
            // The nested use blocks close the input, then the GZIP stream, then the file stream.
            // Closing the GZIP stream writes its trailer, so the .gz file is complete only once
            // this block exits.
            FileOutputStream(gzBackupFile).use { gos ->
                GZIPOutputStream(gos).use { gzip ->
                    FileInputStream(cacheFile).use { input ->
                        input.copyTo(gzip)
                    }
                }
            }
            // Reached only when both backups were written.
            pruneBackups(safeName)
        } catch (e: Exception) {
            Log.w("IptvStorageManager", "$safeName: ${e.message}")
        }
    }

    /**
     * Restores the cache file for the fixed name "custom_temp" by trying sources in order: the
     * plain live backup, then the GZIP backup, then the newest matching snapshot. Each source is
     * rewritten into the cache with writeFileAtomic, and the first successful write returns true.
     * Failures in the first two stages are logged and fall through to the next stage.
     */
    @Synchronized
    fun restorePlaylistFromBackup(): Boolean {
        val safeName = sanitizeName("custom_temp")
        val cacheFile = File(primary as File, "$safeName.playlist")

        // 1. Tìm bản tự động live .bak (ưu tiên cao nhất)
        val backupFile = File(secondary as File, "$safeName.playlist.bak")
        // An existing but empty backup is skipped, matching the rule backupPlaylist follows when
        // it writes one.
        if (backupFile.exists() && backupFile.length() != 0L) {
            try {
                val bakContent = backupFile.readText(Charsets.UTF_8)
                // A false result means both the atomic move and the copy fallback failed. The
                // method then goes on to the GZIP backup.
                if (writeFileAtomic(cacheFile, bakContent)) {
                    Log.i("IptvStorageManager", "✅ Auto-Rollback thành công từ $safeName.playlist.bak")
                    return true
                }
            } catch (e: Exception) {
                Log.e("IptvStorageManager", "${e.message}", e)
            }
            // A live backup that cannot be read or written back falls through to the snapshots below
        }

        // 2. Tìm bản GZIP dự phòng
        val gzBackupFile = File(secondary as File, "$safeName.playlist.bak.gz")
        if (gzBackupFile.exists() && gzBackupFile.length() > 0) {
            try {
                // Throws once the decompressed data passes 5 MiB; the catch below logs the error
                // and ends this stage.
                val content = readGzipSnapshot(gzBackupFile)
                if (writeFileAtomic(cacheFile, content)) {
                    Log.i("IptvStorageManager", "✅ Auto-Rollback thành công từ GZIP snapshot $safeName.playlist.bak.gz")
                    return true
                }
            } catch (e: Exception) {
                Log.e("IptvStorageManager", "${e.message}")
            }
        }

        // 3. Tìm bản sao lưu snapshot có gắn thời gian mới nhất
        val snapshots = (secondary as File).listFiles { _, name ->
            name.startsWith("$safeName.playlist.") && name.endsWith(".bak") && !name.endsWith(".bak.gz")
        }

        // The filter also matches the live `custom_temp.playlist.bak` itself, because it starts
        // with `custom_temp.playlist.` and ends with `.bak`, so this stage can retry the same file
        // as stage one.
        if (snapshots != null && snapshots.isNotEmpty()) {
            // Picks the newest by modification time. On equal times, maxByOrNull keeps the first
            // one listed, and listFiles gives no fixed order.
            val latestSnapshot = snapshots.maxByOrNull { it.lastModified() }
            if (latestSnapshot != null && latestSnapshot.exists() && latestSnapshot.length() > 0) {
                try {
                    val content = latestSnapshot.readText(Charsets.UTF_8)
                    if (writeFileAtomic(cacheFile, content)) {
                        Log.i("IptvStorageManager", "✅ Auto-Rollback thành công từ snapshot ${latestSnapshot.name}$safeName")
                        return true
                    }
                } catch (e: Exception) {
                    Log.e("IptvStorageManager", "Lỗi rollback: ${e.message}")
                }
                // Unlike the earlier stages, a failure here returns false at once, without the
                // final warning.
                return false
            }
        }

        // Reached when no snapshot exists or the newest one is empty.
        Log.w("IptvStorageManager", "$safeName để rollback")
        return false
    }

    /**
     * Decides whether a cached playlist looks usable by reading only its first characters, without
     * parsing it. The current `.playlist` file is preferred, and a file named `custom_source_<safe
     * name>` is used only when the current one is missing or empty. Any read error counts as not
     * valid.
     */
    @Synchronized
    fun hasValidCachedPlaylist(): Boolean {
        val safeName = sanitizeName("custom_temp")
        val cacheFile = File(primary as File, "$safeName.playlist")
        val file = if (cacheFile.exists() && cacheFile.length() > 0L) {
            cacheFile
        } else {
            val legacyFile = File(primary as File, "custom_source_$safeName")
            if (legacyFile.exists() && legacyFile.length() > 0L) legacyFile else return false
        }
        return try {
            // Chỉ đọc tối đa 2048 ký tự đầu tiên để nhận dạng nội dung
            val buffer = CharArray(2048)
            // A single read call fills up to 2048 characters and may return fewer; only what that
            // call returns is checked. The reader closes the file through use.
            val read = InputStreamReader(FileInputStream(file), Charsets.UTF_8).use { it.read(buffer) }
            // An empty file, or a read that returns -1 at once, counts as not valid.
            if (read <= 0) {
                return false
            }
            val head = String(buffer, 0, read).trim()
            val looksLikeM3u = head.contains("") || head.contains("#EXTINF")
            // A leading bracket or brace after trimming is taken as JSON; nothing checks that the
            // rest parses.
            val looksLikeJson = head.startsWith("[") || head.startsWith("{")
            val hasStreamUrl = head.lineSequence().any { line ->
                val lower = line.trim().lowercase(Locale.ROOT)
                lower.startsWith("http://") || lower.startsWith("https://")
            }
            // Passing any one of the tests is enough.
            looksLikeM3u || looksLikeJson || hasStreamUrl
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Keeps the two newest `.bak` snapshots for the name and deletes the rest. The GZIP backup is
     * never matched, and the live `.bak` counts as one of the two kept. A missing directory, where
     * listFiles returns null, returns at once, and other errors are swallowed.
     */
    @Synchronized
    fun pruneBackups(playlistName: String) {
        try {
            val safeName = sanitizeName(playlistName)
            val snapshots = (secondary as File).listFiles { _, name ->
                name.startsWith("$safeName.playlist.") && name.endsWith(".bak") && !name.endsWith(".bak.gz")
            } ?: return

            // Sorted newest first, so drop(2) leaves only the older ones; with three snapshots,
            // only the oldest is deleted. delete results are ignored.
            val sortedList = snapshots.sortedByDescending { it.lastModified() }
            if (sortedList.size > 2) {
                val subList = sortedList.drop(2)
                for (snapshot in subList) {
                    snapshot.delete()
                }
            }
        } catch (e: Exception) {
            // Lỗi dọn dẹp không được làm gián đoạn tiến trình
        }
    }

    /**
     * Decompresses the whole GZIP file into memory and returns it as UTF-8 text. The nested use
     * blocks close both streams even when the size check throws.
     */
    fun readGzipSnapshot(file: File): String {
        FileInputStream(file).use { fis ->
            GZIPInputStream(fis).use { gzip ->
                val buffer = ByteArray(8192)
                val byteArrayOut = ByteArrayOutputStream()
                // Counts decompressed bytes, not the file's compressed size.
                var totalRead = 0
                while (true) {
                    val bytesRead = gzip.read(buffer)
                    if (bytesRead == -1) break
                    totalRead += bytesRead
                    // The limit is checked before the chunk is written. Exactly 5,242,880 bytes
                    // passes, and one more byte throws, so no partial text is returned.
                    if (totalRead > 5 * 1024 * 1024) {
                        throw IOException("GZIP snapshot vượt quá dung lượng tối đa cho phép (${(5 * 1024 * 1024)} bytes)")
                    }
                    byteArrayOut.write(buffer, 0, bytesRead)
                }
                // UTF-8 decoding happens only after all bytes are read, so a multi-byte character
                // split across two 8192-byte reads still decodes correctly.
                return byteArrayOut.toString(Charsets.UTF_8.name())
            }
        }
    }

    /**
     * Kind 19: writes a checked playlist to the cache as `<safe name>.playlist`, then keeps a
     * snapshot of it for the rollback.
     */
    @Synchronized
    fun saveRawChannels(playlistName: String, content: String): Boolean {
        val saved = writeFileAtomic(File(primary as File, sanitizeName(playlistName) + ".playlist"), content)
        if (saved) {
            // The backup runs only after the save succeeded, so a failed write keeps the earlier
            // backups. backupPlaylist sanitizes the same raw name, so it finds the file just
            // written.
            backupPlaylist(playlistName)
        }
        return saved
    }

    /**
     * Gửi POST JSON bằng HttpURLConnection; trả về đối tượng JSON trong phản hồi hoặc null.
     */
    fun postJson(urlString: String, jsonBody: JSONObject, headers: Map<String, String>): JSONObject? {
        // Blocking call on the caller's thread: it waits up to 2.5 s to connect and up to 3 s for
        // data on each read.
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(urlString).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 2500
            conn.readTimeout = 3000
            conn.doOutput = true

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            for ((k, v) in headers) {
                conn.setRequestProperty(k, v)
            }

            conn.outputStream.use { out ->
                out.write(jsonBody.toString().toByteArray(Charsets.UTF_8))
            }

            // Only status 200 is read. Any other code, including other 2xx codes, yields null
            // without reading the body.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val resStr = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                // Lấy phần JSON nằm giữa dấu '{' đầu tiên và dấu '}' cuối cùng
                val startIdx = resStr.indexOf('{')
                val endIdx = resStr.lastIndexOf('}')
                // Trims anything around the outermost braces; for example, `cb({"ok":1});` becomes
                // `{"ok":1}`. A body without a brace pair yields null, and a slice that is not
                // valid JSON throws and ends as null through the catch.
                if (startIdx >= 0 && endIdx > startIdx) {
                    JSONObject(resStr.substring(startIdx, endIdx + 1))
                } else {
                    null
                }
            } else {
                null
            }
        } catch (_: Exception) {
            // Network, parsing and cast errors all end as null, so callers cannot tell a failure
            // from a non-200 reply.
            null // Failsilent
        } finally {
            try { conn?.disconnect() } catch (_: Exception) {}
        }
    }

    /**
     * Tải playlist của kênh vào bộ nhớ đệm rồi tải trước luồng đầu tiên trong playlist đó.
     */
    fun fetchChannelPlaylist(channel: Channel) {
        // The custom source wins when it is non-blank. Otherwise urlSource1 is used even if it is
        // blank or null, and the check below then skips the fetch.
        var urL = channel.urlSourceCustom.takeIf { !it.isNullOrBlank() } ?: channel.urlSource1
        // The "http" prefix check admits both http and https. Inside apply, `this` is the chosen
        // URL string.
        urL?.takeIf { !it.isNullOrBlank() && it.startsWith("http") }?.apply {
            var conn: HttpURLConnection? = null
            try {
                conn = URL(this).openConnection() as HttpURLConnection
                conn.connectTimeout = 2500
                conn.readTimeout = 2500
                conn.setRequestProperty("User-Agent", "PlayBox/6.0 (Linux; Android TV)")
                conn.instanceFollowRedirects = true // Theo các chuyển hướng

                val responseCode = conn.responseCode
                // Any 2xx status is accepted here, unlike postJson, which needs exactly 200.
                if (responseCode in 200..299) {
                    val inputStream = conn.inputStream
                    // The whole body is read into memory with no size cap; use closes the stream.
                    val data = inputStream.use {
                        it.readBytes()
                    }

                    // Ghi dữ liệu vào bộ nhớ đệm với Content-Type của phản hồi
                    val contentType = conn.contentType ?: "application/vnd.apple.mpegurl"
                    // A missing Content-Type falls back to the HLS playlist type.
                    StreamCache.put(data, this, contentType)

                    // Tải trước luồng đầu tiên được khai báo trong playlist
                    val streamUrl = resolvePlaylistUrl(this, String(data, Charsets.UTF_8))
                    // resolvePlaylistUrl returns the first non-comment line, made absolute.
                    // downloadStream is synchronous, so this method returns only after the stream
                    // prefetch ends or fails.
                    if (streamUrl != null && !streamUrl.isBlank()) {
                        downloadStream(streamUrl)
                    }
                }
            } catch (_: Exception) {
                // Bỏ qua lỗi mạng
            } finally {
                try {
                    conn?.disconnect()
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Answers whether the paint can draw the text in [start, end) and caches the answer in
     * entry.glyphState; later calls for the same entry only read that state. Requires `secondary`
     * to be a PaintGlyphChecker.
     */
    fun hasGlyph(sequence: CharSequence, start: Int, end: Int, entry: EmojiEntry): Boolean {
        if (entry.glyphState == 0) {
            val checker = secondary as GlyphChecker
            val table = entry.metadataTable()
            val offset = table.fieldOffset(8)
            if (offset != 0) {
                (table.buffer as ByteBuffer).getShort(offset + table.position)
            }
            val paintChecker = checker as PaintGlyphChecker
            // The shared builder is created on first use and then reused, cleared with
            // setLength(0), so each check does not need a new builder.
            val cache = PaintGlyphChecker.builderCache
            if (cache.get() == null) {
                cache.set(StringBuilder())
            }
            val builder = cache.get() as StringBuilder
            builder.setLength(0)
            // Copies characters from start up to, but not including, end; start equal to end gives
            // an empty string.
            var index = start
            while (index < end) {
                builder.append(sequence[index])
                index++
            }
            val paint = paintChecker.paint
            val text = builder.toString()
            // 2 = có glyph, 1 = không có glyph
            entry.glyphState = if (PaintCompat.hasGlyph(paint, text)) 2 else 1
        }
        return entry.glyphState == 2
    }

    /**
     * Requires `primary` to be a SparseIntArray, as built by the single-argument constructor for
     * any kind other than 5.
     */
    fun clearSparseCounts() {
        (primary as SparseIntArray).clear()
    }

    /**
     * Loads the parent and child edges into the shared BoundFlags and tests them against one fixed
     * flag mask; the outcome rests entirely on BoundFlags.boundsMatch.
     */
    fun isViewFullyVisible(view: View): Boolean {
        val check = secondary as BoundFlags
        val helper = primary as BoundsCheckCallback
        val parentStart = helper.getParentStart()
        val parentEnd = helper.getParentEnd()
        val childStart = helper.getChildStart(view)
        val childEnd = helper.getChildEnd(view)
        check.rvStart = parentStart
        check.rvEnd = parentEnd
        check.childStart = childStart
        check.childEnd = childEnd
        // Replaces any flags left from an earlier call, so the result never depends on previous
        // queries.
        check.boundFlags = 24579
        return check.boundsMatch()
    }

    /**
     * Shifts the per-position span numbers right to open itemCount new slots at positionStart,
     * marks those slots -1, then moves pending full-span items at or after positionStart by the
     * same count. Nothing happens when no span array exists or positionStart lies past its end.
     */
    fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (primary == null || positionStart >= (primary as IntArray).size) {
            return
        }
        // Grows the array first so the opened slots fit; values shifted past the end are dropped.
        ensureCapacity(positionStart + itemCount)
        // Read after ensureCapacity, because growing replaces the array held in `primary`.
        val spans = primary as IntArray
        // Example with 11 slots, inserting 2 at position 1: slots 1 to 8 move to 3 to 10, the old
        // slots 9 and 10 are lost, and slots 1 and 2 become -1.
        System.arraycopy(
                spans, positionStart,
                spans, positionStart + itemCount, spans.size - positionStart - itemCount
        )
        Arrays.fill(primary as IntArray, positionStart, positionStart + itemCount, -1)

        // Adjust pending mappings accordingly:
        // offset mappings that have indices >= positionStart
        val fullSpanItems = secondary as ArrayList<FullSpanItem>? ?: return
        // A null list ends the method before this loop. The loop order does not matter here, since
        // nothing is removed.
        for (i in fullSpanItems.size - 1 downTo 0) {
            val item = fullSpanItems[i]
            if (item.position >= positionStart) {
                item.position += itemCount
            }
        }
    }

    /**
     * Closes the gap left by removing itemCount positions from positionStart: later spans move
     * down, and the freed tail is filled with -1. It then drops pending full-span items inside the
     * removed range and moves later ones down by itemCount.
     */
    fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        if (primary == null || positionStart >= (primary as IntArray).size) {
            return
        }
        val positionEnd = positionStart + itemCount
        // Makes sure positionEnd is a valid index before copying from it.
        ensureCapacity(positionEnd)

        // Read after ensureCapacity, which replaces the array when positionEnd is past its end.
        val spans = primary as IntArray
        // Example with 11 slots, removing 3 from position 2: positionEnd is 5, slots 5 to 10 move
        // to 2 to 7, and slots 8 to 10 are then set to -1.
        System.arraycopy(
                spans, positionEnd,
                spans, positionStart, spans.size - positionStart - itemCount
        )
        Arrays.fill(
                primary as IntArray, (primary as IntArray).size - itemCount,
                (primary as IntArray).size, -1
        )

        // Adjust pending mappings accordingly:
        // 1) remove mappings for items in the removed range
        // 2) offset mappings that have indices >= positionEnd
        val fullSpanItems = secondary as ArrayList<FullSpanItem>? ?: return

        // Runs from the end, so removeAt does not shift entries that are still to be visited.
        for (i in fullSpanItems.size - 1 downTo 0) {
            val item = fullSpanItems[i]
            val itemPosition = item.position
            if (itemPosition >= positionStart) {
                if (itemPosition < positionEnd) {
                    fullSpanItems.removeAt(i)
                } else {
                    item.position -= itemCount
                }
            }
        }
    }

    /**
     * Reads one constraint set. It finds the id attribute and resolves it to a number, then walks
     * the following XML events: each Constraint, Guideline, Barrier or ConstraintOverride tag
     * starts an entry, and nested tags fill it, until the constraintset end tag or the end of the
     * document. The group is stored in the SparseArray in `secondary` under that id. Only the
     * first matching attribute is handled, and the method returns right after it.
     */
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val constraintGroup = ConstraintGroup()
        val attributeCount = parser.attributeCount
        for (index in 0 until attributeCount) {
            val attributeName = parser.getAttributeName(index)
            val attributeValue = parser.getAttributeValue(index)
            if (attributeName != null && attributeValue != null && "" == attributeName) {
                var identifier: Int
                // A reference such as "@+id/main" is looked up by the part after the slash,
                // "main". getIdentifier returns 0 for an unknown name, so the numeric fallback
                // below runs only for values without a slash.
                if (attributeValue.contains("/")) {
                    val name = attributeValue.substring(attributeValue.indexOf('/') + 1)
                    identifier = context.resources.getIdentifier(name, "", context.packageName)
                } else {
                    identifier = -1
                }
                // For a value without a slash, the first character is dropped and the rest is
                // parsed as an integer. parseInt throws on anything non-numeric, and that
                // exception is not caught here. A one-character value logs an error and keeps -1
                // as the id.
                if (identifier == -1) {
                    if (attributeValue.length > 1) {
                        identifier = Integer.parseInt(attributeValue.substring(1))
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {
                    var eventType = parser.eventType
                    var entry: ConstraintEntry? = null
                    // Event codes follow XmlPullParser: 0 is the start of the document, 1 the end
                    // of the document, 2 a start tag and 3 an end tag.
                    loop@ while (eventType != 1) {
                        when (eventType) {
                            0 -> parser.name
                            // Tags that fill an entry throw a RuntimeException with the line
                            // number when no entry is open. That exception is not among those
                            // caught below, so it leaves the method and nothing is stored.
                            2 -> when (parser.name) {
                                "Layout" -> {
                                    if (entry == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    entry.layout.fill(context, Xml.asAttributeSet(parser))
                                }

                                "Motion" -> {
                                    if (entry == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    entry.motion.fill(context, Xml.asAttributeSet(parser))
                                }

                                "ConstraintOverride" -> entry = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser), true)

                                "PropertySet" -> {
                                    if (entry == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    entry.propertySet.fill(context, Xml.asAttributeSet(parser))
                                }

                                "Transform" -> {
                                    if (entry == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    entry.transform.fill(context, Xml.asAttributeSet(parser))
                                }

                                "Guideline" -> {
                                    // Guideline and Barrier start a new entry, as Constraint does,
                                    // and then mark its layout. ConstraintOverride differs only by
                                    // passing true to fromAttributes.
                                    entry = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser), false)
                                    entry.layout.isGuideline = true
                                }

                                "CustomMethod", "CustomAttribute" -> {
                                    if (entry == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    }
                                    AttributeParser.parse(context, parser, entry.customAttributes)
                                }

                                "Barrier" -> {
                                    entry = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser), false)
                                    entry.layout.helperType = 1
                                }

                                "Constraint" -> entry = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser), false)
                            }

                            // End tags are matched in lower case. Closing a guideline, constraint
                            // or constraintoverride tag stores the open entry under its viewId and
                            // closes it; with no open entry, the !! throws.
                            3 -> when (parser.name.lowercase(Locale.ROOT)) {
                                "guideline", "constraint", "constraintoverride" -> {
                                    constraintGroup.constraints.put(entry!!.viewId, entry)
                                    entry = null
                                }

                                "constraintset" -> break@loop
                            }
                        }
                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                    // Parser and read errors are only printed, and the group is still stored below
                    // with whatever entries were read before the error.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                (secondary as SparseArray<ConstraintGroup>).put(identifier, constraintGroup)
                return
            }
        }
    }

    /**
     * Takes one of the two layout infos out of the holder's pooled record: flag 4 returns preInfo
     * and flag 8 returns postInfo, and that bit is cleared. Returns null when the holder has no
     * record or the bit is not set. Once neither bit remains, the record is removed, emptied and
     * released to the pool.
     */
    fun popItemInfo(holder: ViewHolder, flag: Int): ItemHolderInfo? {
        val map = primary as SimpleArrayMap<Any?, Any?>
        val index = map.indexOfKey(holder)
        if (index >= 0) {
            val info = map.valueAt(index) as InfoRecord?
            if (info != null) {
                val flags = info.flags
                // The flag test comes first, so an unsupported flag throws only when its bit
                // happens to be set in the record.
                if ((flags and flag) != 0) {
                    info.flags = flags and flag.inv()
                    val remaining = info.flags
                    val result: ItemHolderInfo?
                    if (flag == 4) {
                        result = info.preInfo
                    } else {
                        if (flag != 8) {
                            throw IllegalArgumentException("Must provide flag PRE or POST")
                        }
                        result = info.postInfo
                    }
                    // 0xc is 4 plus 8. Example: with flags 12, popping 4 leaves 8 and the record
                    // stays; popping 8 next leaves 0 and the record is released. Other bits, such
                    // as 1, do not keep a record alive.
                    if ((remaining and 0xc) == 0) {
                        map.removeAt(index)
                        info.flags = 0
                        info.preInfo = null
                        info.postInfo = null
                        InfoRecord.POOL.release(info)
                    }
                    // `result` was read before the record was cleared, so it survives the release.
                    return result
                }
            }
        }
        return null
    }

    /**
     * Clears bit 1 in the holder's record if there is one, leaving bits 4 and 8 and the stored
     * infos as they are. A holder without a record is ignored.
     */
    fun clearDisappearedFlag(holder: ViewHolder) {
        val info = (primary as SimpleArrayMap<Any?, Any?>).getOrDefault(holder, null) as InfoRecord? ?: return
        info.flags = info.flags and 1.inv()
    }

    /**
     * Detaches a holder from both structures: it marks the holder's slot in the keyed array as
     * deleted, then removes the holder's record from the map, empties it and returns it to the
     * pool.
     */
    fun removeViewHolder(holder: ViewHolder) {
        val oldChanged = secondary as LongKeyedArray
        // Scans from the end and compares by identity; only the last matching slot is marked, and
        // the loop stops there.
        var i = oldChanged.size() - 1
        while (i >= 0) {
            if (holder !== oldChanged.valueAt(i)) {
                i--
                continue
            }
            val values = oldChanged.values
            val deleted = LongKeyedArray.DELETED
            // Marking instead of removing keeps the array's indexes stable, and the garbage flag
            // records that deleted slots are present.
            if (values[i] !== deleted) {
                values[i] = deleted
                oldChanged.garbage = true
            }
            break
        }
        // Emptying the record before release keeps pooled records from holding references to old
        // layout infos.
        val info = (primary as SimpleArrayMap<Any?, Any?>).remove(holder) as InfoRecord?
        if (info != null) {
            info.flags = 0
            info.preInfo = null
            info.postInfo = null
            InfoRecord.POOL.release(info)
        }
    }

    /**
     * Removes the registrations for the key in `primary` from the registry in `secondary`: its
     * callback, any pending parsed or raw results (each dropped with a warning), and its request
     * code mapping.
     */
    fun unregister() {
        val registry = secondary as ResultRegistry
        val key = primary as String
        val pendingResults = registry.pendingResults
        val parsedPendingResults = registry.parsedPendingResults
        // The request code mapping is kept while the key is still in launchedKeys, so a result for
        // a launch in progress can still be matched to this key.
        if (!registry.launchedKeys.contains(key)) {
            val requestCode = registry.keyToRequestCode.remove(key) as Int?
            if (requestCode != null) {
                registry.requestCodeToKey.remove(requestCode)
            }
        }
        registry.keyToCallback.remove(key)
        if (parsedPendingResults.containsKey(key)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + parsedPendingResults[key])
            parsedPendingResults.remove(key)
        }
        if (pendingResults.containsKey(key)) {
            Log.w(
                "ActivityResultRegistry",
                "Dropping pending result for request " + key + ": " + pendingResults.getParcelable<Parcelable>(key).toString()
            )
            pendingResults.remove(key)
        }
        if (registry.keyToLifecycle[key] != null) {
            throw ClassCastException()
        }
    }

    /**
     * Stores the post-layout info for the holder, taking a pooled record when the holder has none
     * yet. Bit 8 is added to the existing flags, so a pre-layout info stored earlier stays
     * available, and a later popItemInfo(holder, 8) returns this info.
     */
    fun addPostLayoutInfo(holder: ViewHolder, info: ItemHolderInfo) {
        val map = primary as SimpleArrayMap<Any?, Any?>
        var record = map.getOrDefault(holder, null) as InfoRecord?
        if (record == null) {
            record = InfoRecord.obtain()
            map.put(holder, record)
        }
        record.postInfo = info
        record.flags = record.flags or 8
    }

    fun sameChannelAt(oldPos: Int, newPos: Int): Boolean {
        val oldChannels = primary as List<Channel>
        val newChannels = secondary as List<Channel>
        // Compares channel ids only, so a channel whose other fields changed still counts as the
        // same item. Both positions must be in range, and both lists must hold Channel objects.
        return (oldChannels[oldPos].id == newChannels[newPos].id)
    }

    /**
     * Marks every span slot as unset while keeping the array's size. It also drops the full-span
     * list, so later insert or remove calls stop before adjusting it.
     */
    fun reset() {
        (primary as IntArray?)?.let {
            Arrays.fill(it, -1)
        }
        secondary = null
    }

    // Forwards the event to the parent's dispatcher; registered entries cannot be handled and end in an exception.
    fun dispatchActivityCreated(onlyRecursive: Boolean) {
        // Forwards to the parent's dispatcher first, always passing true, before looking at this
        // object's own list. The list checks below throw on the first element whatever
        // onlyRecursive is.
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchActivityCreated(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Same forwarding pattern as dispatchActivityCreated, for the attach event: the parent is told
     * first, then a non-empty list ends in an exception.
     */
    fun dispatchAttached(onlyRecursive: Boolean) {
        val manager = secondary as ScreenManager
        val hostActivity = manager.host.activity
        val parent = manager.parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchAttached(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Same pattern for the created event; after forwarding, the method returns normally only when
     * the list is empty.
     */
    fun dispatchCreated(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchCreated(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Destroyed event: forwards to the parent, then returns only when this object's list is empty.
     */
    fun dispatchDestroyed(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchDestroyed(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Pads and offsets a bottom sheet view for window insets and returns the insets unchanged, so
     * later listeners and children still receive them. Bottom, left and right padding are rebuilt
     * from the snapshot taken before any insets rather than from the current padding, so repeated
     * calls do not add the insets twice. The view must have MarginLayoutParams.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val config = primary as SheetInsetsConfig
        val initialPadding = secondary as PaddingSnapshot

        val (initialStart, initialEnd, initialBottom) = arrayOf(initialPadding.start, initialPadding.end, initialPadding.bottom)

        // `systemBarInsets` drives the top inset, the left and right padding and the margins,
        // while `gestureInsets` is used only for the gesture bottom inset.
        val systemBarInsets = windowInsets.getInsets(7)
        val gestureInsets = windowInsets.getInsets(32)

        // The top inset is set on every call, whatever the padding flags say.
        val behavior = config.behavior as BottomSheetBehavior<*>
        // Update the additional inset based on caller settings.
        behavior.insetTop = systemBarInsets.top

        val isRtl = ViewDirection.isRtl(view)

        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight

        // Bottom padding is the system window bottom inset, not `systemBarInsets`, plus the
        // initial bottom padding; for example, an initial 16 and an inset of 48 give 64.
        val applyBottomPadding = behavior.paddingBottomSystemWindowInsets
        if (applyBottomPadding) {
            behavior.insetBottom = windowInsets.getSystemWindowInsetBottom()
            paddingBottom = behavior.insetBottom + initialBottom
        }
        // When applying padding, apply LTR/RTL adjusted padding.
        if (behavior.paddingLeftSystemWindowInsets) {
            // Start and end swap in right-to-left layouts. With start 16, end 8 and a left inset
            // of 24, left padding is 8 + 24 = 32 in RTL and 16 + 24 = 40 in LTR.
            paddingLeft = (if (isRtl) initialEnd else initialStart) + systemBarInsets.left
        }
        if (behavior.paddingRightSystemWindowInsets) {
            paddingRight = (if (isRtl) initialStart else initialEnd) + systemBarInsets.right
        }
        // When applying margin, don't apply LTR/RTL adjustments.
        val viewLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // Margins are set to the inset alone, without any initial margin, and only when the value
        // differs. layoutParams is therefore reassigned, which requests a new layout, only when
        // something changed.
        var needsUpdate = false
        if (behavior.marginLeftSystemWindowInsets && viewLayoutParams.leftMargin != systemBarInsets.left) {
            viewLayoutParams.leftMargin = systemBarInsets.left
            needsUpdate = true
        }
        if (behavior.marginRightSystemWindowInsets && viewLayoutParams.rightMargin != systemBarInsets.right) {
            viewLayoutParams.rightMargin = systemBarInsets.right
            needsUpdate = true
        }
        if (behavior.marginTopSystemWindowInsets && viewLayoutParams.topMargin != systemBarInsets.top) {
            viewLayoutParams.topMargin = systemBarInsets.top
            needsUpdate = true
        }
        if (needsUpdate) {
            view.layoutParams = viewLayoutParams
        }
        // Top padding is kept as the view already has it.
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val consumeGestureInsets = config.consumeGestureInsets
        if (consumeGestureInsets) {
            behavior.gestureInsetBottom = gestureInsets.bottom
        }
        // The peek height is recomputed whenever either bottom value may have changed.
        if (applyBottomPadding || consumeGestureInsets) {
            behavior.updatePeekHeight()
        }
        return windowInsets
    }

    /**
     * Detached event, handled like the others: the parent first with true, then the list check.
     */
    fun dispatchDetached(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchDetached(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Paused event: the parent's dispatcher always receives true, even when this call got false.
     */
    fun dispatchPaused(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchPaused(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Pre-attach event, following the same order as dispatchAttached.
     */
    fun dispatchPreAttached(onlyRecursive: Boolean) {
        val manager = secondary as ScreenManager
        val hostActivity = manager.host.activity
        val parent = manager.parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchPreAttached(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Pre-create event, with the same order: the parent, then the list.
     */
    fun dispatchPreCreated(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchPreCreated(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Resumed event. A manager without a parent skips straight to the list check.
     */
    fun dispatchResumed(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchResumed(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Save-state event, same pattern: the parent first, then the list.
     */
    fun dispatchSaveInstanceState(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchSaveInstanceState(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Started event, same pattern.
     */
    fun dispatchStarted(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchStarted(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Kind 14 prints both fields as bounds. Kind 16 prints the nine strengths of the Variable in
     * `primary`, then a closing bracket and the variable itself. Other kinds use the default form.
     */
    override fun toString(): String {
        return when (kind) {
            14 -> "Bounds{lower=${primary} upper=${secondary}}"
            16 -> {
                val variable = primary as Variable?
                var text = ""
                if (variable != null) {
                    for (i in 0 until 9) {
                        text = text + (primary as Variable).strengths[i] + " "
                    }
                }
                text + "] " + primary
            }

            else -> super.toString()
        }
    }

    /**
     * Stopped event, same pattern.
     */
    fun dispatchStopped(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchStopped(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * View-created event, same pattern.
     */
    fun dispatchViewCreated(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchViewCreated(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * View-destroyed event, same pattern.
     */
    fun dispatchViewDestroyed(onlyRecursive: Boolean) {
        val parent = (secondary as ScreenManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchViewDestroyed(true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (onlyRecursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Makes sure `position` is a valid index of the span array, filling every new slot with -1. A
     * missing array starts at max(position, 10) + 1 slots, for example 11 for position 3 and 26
     * for position 25. An existing array doubles until it exceeds position; for example, 11 slots
     * grow to 22 and then 44 for position 30.
     */
    fun ensureCapacity(position: Int) {
        val data = primary as IntArray?
        if (data == null) {
            val fresh = IntArray(Math.max(position, 10) + 1)
            primary = fresh
            Arrays.fill(fresh, -1)
            return
        }
        if (position >= data.size) {
            var length = data.size
            while (length <= position) {
                length *= 2
            }
            val grown = IntArray(length)
            primary = grown
            // Old values keep their indexes; only the added tail is set to -1.
            System.arraycopy(data, 0, grown, 0, data.size)
            Arrays.fill(grown, data.size, grown.size, -1)
        }
    }

    /**
     * Walks children from fromIndex toward toIndex, excluding toIndex, and returns the first child
     * whose edges match preferredFlags. If none matches, it returns the last visited child that
     * matched acceptableFlags, or null. A flags value of 0 turns that test off, and equal indexes
     * visit nothing.
     */
    fun findViewInBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val check = secondary as BoundFlags
        val helper = primary as BoundsCheckCallback
        val parentStart = helper.getParentStart()
        val parentEnd = helper.getParentEnd()
        // The direction follows the indexes; for example, 4 to -1 visits 4, 3, 2, 1 and 0.
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptable: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = when (helper.orientation) {
                0 -> helper.children.getChildAt(index)
                else -> helper.children.getChildAt(index)
            }
            val childStart = helper.getChildStart(child)
            val childEnd = helper.getChildEnd(child)
            check.rvStart = parentStart
            check.rvEnd = parentEnd
            check.childStart = childStart
            check.childEnd = childEnd
            if (preferredFlags != 0) {
                check.boundFlags = preferredFlags
                if (check.boundsMatch()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                check.boundFlags = acceptableFlags
                if (check.boundsMatch()) {
                    acceptable = child
                }
            }
            index += step
        }
        // Later acceptable matches replace earlier ones, so the result is the match nearest
        // toIndex.
        return acceptable
    }

    companion object {

        /**
         * Counts rows for a grid where every position takes one span, stepping through each
         * earlier position. With spanCount 3, positions 0 to 2 give group 0 and positions 3 to 5
         * give group 1. The time grows linearly with adapterPosition.
         */
        @JvmStatic
        fun getSpanGroupIndex(adapterPosition: Int, spanCount: Int): Int {
            var group = 0
            var span = 0
            var position = 0
            while (position < adapterPosition) {
                span++
                if (span == spanCount) {
                    group++
                    span = 0
                } else if (span > spanCount) {
                    group++
                    span = 1
                }
                position++
            }
            return if (span + 1 > spanCount) group + 1 else group
        }

        @JvmStatic
        fun sanitizeName(name: String) =
                name.removePrefix("internal://")
                    .replace("[^A-Za-z0-9._-]".toRegex(), "_")

        /**
         * Tải trước tối đa 512 KB đầu tiên của luồng và ghi vào bộ nhớ đệm.
         * Chạy đồng bộ (cần chạy trên luồng IO/background).
         */
        @JvmStatic
        fun downloadStream(streamUrl: String) {
            // Status codes outside 2xx end the call without reading the body.
            var conn: HttpURLConnection? = null
            try {
                conn = URL(streamUrl).openConnection() as HttpURLConnection
                conn.connectTimeout = 2500
                conn.readTimeout = 2500
                conn.setRequestProperty("User-Agent", "PlayBox/6.0 (Linux; Android TV)")
                conn.instanceFollowRedirects = true

                val responseCode = conn.responseCode
                if (responseCode !in 200..299) return

                val inputStream = conn.inputStream
                val limit = 512 * 1024 // Giới hạn 512 KB
                val buffer = ByteArray(limit)
                var bytesRead = 0
                // A read may return fewer bytes than asked, so the loop keeps filling the buffer
                // until it is full or read reports the end of the stream.
                while (bytesRead < limit) {
                    val count = inputStream.read(buffer, bytesRead, limit - bytesRead)
                    if (count <= 0) break
                    bytesRead += count
                }

                if (bytesRead > 0) {
                    // Trims the buffer to the bytes actually read, so a short stream is stored at
                    // its true length.
                    val finalData = Arrays.copyOf(buffer, bytesRead)
                    // Ghi vào bộ nhớ đệm với MIME video/mp2t
                    StreamCache.put(finalData, streamUrl, "video/mp2t")
                }
            } catch (_: Exception) {
                // Bỏ qua hoàn toàn nếu lỗi
            } finally {
                try { conn?.disconnect() } catch (_: Exception) {}
            }
        }

        /**
         * Writes text to a temporary file beside the target and moves it over the target, so on
         * the atomic path an interrupted write leaves the old target intact. It falls back to a
         * plain move when atomic moves are unsupported, and to a copy when the move fails; it
         * returns false only when the copy fails too. The temporary file is removed in finally
         * whenever it still exists.
         */
        @JvmStatic
        fun writeFileAtomic(target: File, content: String): Boolean {
            val parent = target.parentFile
            // Using the same directory keeps the move on one file system, and eight UUID
            // characters make a clash with another write to the same target unlikely.
            val tmpFile = File(
                parent,
                target.name + "." + UUID.randomUUID().toString().take(8) + ".tmp"
            )
            try {
                tmpFile.writeText(content, Charsets.UTF_8)
                try {
                    Files.move(
                        tmpFile.toPath(),
                        target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE
                    )
                } catch (e: AtomicMoveNotSupportedException) {
                    Files.move(
                        tmpFile.toPath(),
                        target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING
                    )
                }
                return true
            } catch (atomicErr: Exception) {
                // This copy is not atomic, so the target can be seen half written while it runs.
                // When writeText itself failed, the copy fails as well and the error is logged.
                try {
                    tmpFile.copyTo(target, overwrite = true)
                    return true
                } catch (mainErr: Exception) {
                    Log.e("IptvStorageManager", "${mainErr.message}", mainErr)
                }
            } finally {
                // The finally block runs after a return true too, but a successful move has
                // already taken the temporary file away.
                if (tmpFile.exists()) {
                    tmpFile.delete()
                }
            }
            return false
        }

        /**
         * Returns the first line of the playlist that is neither empty nor a # comment, made
         * absolute against the playlist's URL; returns null when no such line exists.
         */
        @JvmStatic
        fun resolvePlaylistUrl(playlistUrl: String, rawText: String): String? {
            return try {
                // The reader serves only to split the text into lines.
                val lines = rawText.byteInputStream(Charsets.UTF_8).bufferedReader(Charsets.UTF_8)
                var rawValue = ""
                for (line in lines.lineSequence()) {
                    val trimmed = line.trim()
                    if (trimmed.isNotEmpty() && !trimmed.startsWith("#")) {
                        rawValue = trimmed
                        break
                    }
                }
                if (rawValue.isEmpty()) return null

                // The scheme check is case-sensitive.
                if (rawValue.startsWith("http://") || rawValue.startsWith("https://")) {
                    return rawValue
                }

                // Xây dựng baseUrl
                val lastSlash = playlistUrl.lastIndexOf('/')
                val baseUrl = if (lastSlash != -1) {
                    playlistUrl.substring(0, lastSlash + 1)
                } else {
                    ""
                }
                baseUrl + rawValue
            } catch (_: Exception) {
                null
            }
        }

        /**
         * Removes a whole EmojiSpan with one key press when the cursor touches it from the
         * deleting side or sits inside it. Returns true only when text was deleted.
         */
        @JvmStatic
        fun deleteSpanOnKey(
                editable: Editable,
                keyEvent: KeyEvent,
                isForwardDelete: Boolean
        ): Boolean {
            // Any modifier key, such as shift, makes the method do nothing.
            if (!KeyEvent.metaStateHasNoModifiers(keyEvent.metaState)) {
                return false
            }
            // 1. Xác định khoảng bôi đen hoặc vị trí con trỏ
            val start = Selection.getSelectionStart(editable)
            val end = Selection.getSelectionEnd(editable)
            // A missing cursor, or a selection of one or more characters, is left to default
            // handling.
            if (start == -1 || end == -1 || start != end) {
                // Không xử lý logic đặc biệt nếu có bôi đen văn bản
                return false
            }
            // 2. Kiểm tra các span đặc biệt tại vị trí con trỏ
            val spans = editable.getSpans(start, end, EmojiSpan::class.java)
            if (spans != null && spans.isNotEmpty()) {
                // 3. Lặp qua các Span để tìm mục tiêu
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    // 4. Kiểm tra logic: Con trỏ nằm trong, ở đầu hoặc cuối Span
                    val shouldDelete =
                            // Xóa tiến (Delete): Con trỏ ở ĐẦU span
                            (isForwardDelete && spanStart == start) ||
                            // Xóa lùi (Backspace): Con trỏ ở CUỐI span
                            (!isForwardDelete && spanEnd == start) ||
                                    (start > spanStart && start < spanEnd)
                    // Example: for a span over 5 to 7 with the cursor at 7, backspace deletes it
                    // and forward delete keeps it. With the cursor at 6, either key deletes 5 to
                    // 7.
                    if (shouldDelete) {
                        // Xóa toàn bộ span khỏi Editable
                        editable.delete(spanStart, spanEnd)
                        // Only the first matching span is deleted.
                        return true
                    }
                }
            }
            return false
        }
    }
}
