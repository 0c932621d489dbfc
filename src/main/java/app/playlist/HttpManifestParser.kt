/*
 * Provides an abstract base for typeface creation plus static helpers for stream checks, DASH
 * manifests, theme attributes, icon tinting, elevation, layout suppression, tracing and
 * parent-activity lookup. On the stream-check path, probeStream follows redirects itself, reads
 * roughly the first kilobyte and passes both the text and the raw bytes to detectStreamFormat,
 * which returns a format label and an optional resolution. DASH handling has two parts:
 * isDashManifest is a cheap text test, and parseMpdManifest is a single pull-parser pass. That
 * pass keeps the state of open elements in local variables and looks attributes up through
 * findAttribute, which accepts prefixed names. Apart from TEMP_ARRAY, the only shared state is the
 * companion's mutable trace and layout-suppression fields.
 */
package app.playlist

import app.text.RegexMatch
import support.LibraryCallback

import media.dash.DrmSchemeInfo
import media.dash.DrmType
import media.dash.MpdAdaptationSet
import media.dash.MpdManifest
import media.dash.MpdPeriod
import media.dash.MpdRepresentation

import media.probe.Tier2Result
import media.probe.TierStatus

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Trace
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.EdgeEffect
import android.widget.ImageView

import androidx.core.graphics.TypefaceCompatUtil

import com.google.android.material.elevation.ElevationOverlayProvider
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.textfield.TextInputLayout

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

import javax.net.ssl.SSLException

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.content.ContextCompat

import androidx.appcompat.widget.ResourceManagerInternal

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.provider.FontsContractCompat
import androidx.core.widget.EdgeEffectCompat

/**
 * The companion's helpers that the app calls probe a stream over HTTP for the source check's second
 * tier (probeStream, detectStreamFormat) and detect and parse DASH manifests (isDashManifest,
 * parseMpdManifest).
 * The abstract members cover typeface creation and result parsing. The companion holds independent
 * static helpers.
 */
public abstract class HttpManifestParser {
    public constructor() {
        // The created map is not kept.
        ConcurrentHashMap<Any, Any>()
    }

    public constructor(variant: Int)

    public abstract fun onTypefaceRequestFailed(reason: Int)

    public abstract fun onTypefaceReady(typeface: Typeface, synchronous: Boolean)

    public abstract fun parseResult(resultCode: Int, intent: Intent?): Any?

    public abstract fun createFromFamilyEntry(context: Context, entry: FontResourcesParserCompat.FamilyResourceEntry, resources: Resources, style: Int): Typeface?

    public abstract fun createFromFontInfo(context: Context, fonts: Array<FontsContractCompat.FontInfo>, style: Int): Typeface?

    public open fun findBestFont(style: Int, fonts: Array<FontsContractCompat.FontInfo>): FontsContractCompat.FontInfo? {
        // The created instance is not used.
        LibraryCallback(8)
        // Bit 0 of style selects the weight: 700 when set, 400 otherwise. Bit 1 selects italic. So
        // style 0 asks for weight 400 upright, and style 3 asks for weight 700 italic.
        val weight = if ((style and 1) == 0) {
            400
        } else {
            700
        }
        val italic = (style and 2) != 0
        // An empty fonts array leaves best as null. The replace test is strict, so on a tie the
        // font that comes earlier in the array is kept.
        var best: FontsContractCompat.FontInfo? = null
        var bestScore = Int.MAX_VALUE
        val count = fonts.size
        var index = 0
        while (index < count) {
            val font: FontsContractCompat.FontInfo = fonts[index]
            // Weight distance counts double and an italic mismatch adds 1. For style 3, a font
            // with weight=700 and italic false scores 1, while one with weight=600 and italic true scores
            // 200.
            val score = Math.abs(font.weight - weight) * 2 + if (font.isItalic == italic) {
                0
            } else {
                1
            }
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
            index++
        }
        return best
    }

    /**
     * Copies the resource into a temporary file and loads it with Typeface.createFromFile. Returns
     * null if no temp file is available, if the copy fails or if loading throws a
     * RuntimeException. Once the file exists, the finally block deletes it on every path,
     * including the early return after a failed copy.
     */
    public open fun createFromResourceFile(context: Context, resources: Resources, id: Int, path: String?, style: Int): Typeface? {
        val file: File = TypefaceCompatUtil.getTempFile(context) ?: return null
        return try {
            if (!TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return null
            }
            val typeface: Typeface = Typeface.createFromFile(file.path)
            typeface
        } catch (e: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    companion object {
        /** The XYZ buffer of isLightColor, one per thread (ColorUtils keeps its own private). */
        private val TEMP_ARRAY = ThreadLocal<DoubleArray>()

        /**
         * Holds the value of Trace.TRACE_TAG_APP, read by reflection in isTraceEnabled together
         * with isTagEnabledMethod. It stays 0 until that lookup runs.
         */
        @JvmField
        public var traceTagApp: Long = 0L

        /**
         * Holds the reflected Trace.isTagEnabled handle. While it is null, isTraceEnabled first
         * tries Trace.isEnabled. Once it is set, that direct call is skipped and this handle is
         * invoked with traceTagApp.
         */
        @JvmField
        public var isTagEnabledMethod: Method? = null

        /**
         * suppressLayout clears this flag the first time the direct call throws NoSuchMethodError
         * below API 29. After that, calls on those versions do nothing.
         */
        @JvmField
        public var suppressLayoutSupported: Boolean = true

        /**
         * Checks only the first 8192 characters, lowercased. The namespace string alone is enough.
         * Otherwise XML comments are stripped, then the text is searched for an mpd start tag with
         * an optional prefix followed by whitespace or '>'. So "<dash:MPD type" matches, while
         * "<!-- <MPD> -->" or "<mpdx>" alone do not. Blank input returns false.
         */
        @JvmStatic
        public fun isDashManifest(content: String): Boolean {
            if (content.isBlank()) {
                return false
            }
            val head: String = content.take(8192)
            val lowered: String = head.lowercase(Locale.ROOT)
            if (lowered.contains("urn:mpeg:dash:schema:mpd:2011")) {
                return true
            }
            return Pattern.compile("<(?:\\w+:)?mpd[\\s>]").matcher(Pattern.compile("<!--[\\s\\S]*?-->").matcher(lowered).replaceAll("")).find()
        }

        /**
         * Scales the overlay's own alpha by alpha, rounds it and composites the result over
         * backgroundColor. For example, an opaque overlay at alpha 0.5 gets alpha round(127.5) =
         * 128.
         */
        @JvmStatic
        public fun compositeWithAlpha(alpha: Float, backgroundColor: Int, overlayColor: Int): Int {
            return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alpha)), backgroundColor)
        }

        @JvmStatic
        public fun onPullDistance(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            // Below API 31, the pull is applied through EdgeEffectCompat.onPull and the full deltaDistance is
            // reported as consumed.
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement)
            }
            EdgeEffectCompat.onPull(edgeEffect, deltaDistance, displacement)
            return deltaDistance
        }

        // Walks the MPD tags and collects base URLs, periods, adaptation sets, representations and DRM schemes.
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        public fun parseMpdManifest(reader: StringReader): MpdManifest {
            // Namespace awareness is off, so element and attribute names keep their prefixes. The
            // loop strips element prefixes itself, and findAttribute accepts prefixed attribute
            // names.
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = false
            val parser: XmlPullParser = factory.newPullParser()
            parser.setInput(reader)
            // baseUrls collects every non-empty BaseURL read while no representation id is set.
            // manifestDrm collects ContentProtection entries closed while no AdaptationSet is
            // open.
            val baseUrls = ArrayList<String>()
            val periods = ArrayList<MpdPeriod>()
            val manifestDrm = ArrayList<DrmSchemeInfo>()
            // Holds the text gathered since the last start or end tag, so at an end tag it holds
            // the text that follows the element's last child tag.
            val textBuffer = StringBuilder()
            var eventType = parser.eventType
            var mediaPresentationDuration: String? = null
            // There is one set of locals per element level: values are set at a start tag and
            // consumed at the matching end tag. A nested element with the same name would
            // therefore overwrite its parent's values.
            var isDynamic = false
            var inContentProtection = false
            var width = 0
            var height = 0
            // These lists are non-null only between the start and end tags of their parent Period
            // or AdaptationSet. An AdaptationSet or Representation found outside such a parent is
            // still built, but the ?.add calls drop it.
            var adaptationSets: ArrayList<MpdAdaptationSet>? = null
            var representations: ArrayList<MpdRepresentation>? = null
            var minBufferTime: String? = null
            var periodId: String? = null
            var periodStart: String? = null
            var periodDuration: String? = null
            var adaptationId: String? = null
            var representationId: String? = null
            var frameRate: String? = null
            var codecs: String? = null
            var representationMimeType: String? = null
            var representationBaseUrl: String? = null
            var contentType: String? = null
            var schemeIdUri: String? = null
            var defaultKid: String? = null
            var pssh: String? = null
            var licenseUrl: String? = null
            var lang: String? = null
            var adaptationMimeType: String? = null
            var adaptationDrm: ArrayList<DrmSchemeInfo>? = null
            var bandwidth = 0L
            // The event codes follow XmlPullParser: 1 is END_DOCUMENT and ends the loop, 2 is
            // START_TAG, 3 is END_TAG and 4 is TEXT. Any other event only advances the parser.
            while (eventType != 1) {
                val name: String? = parser.name
                val lowered: String
                if (name != null) {
                    lowered = name.lowercase(Locale.ROOT)
                } else {
                    lowered = ""
                }
                // Lowercasing and dropping any prefix sends both "mpd:AdaptationSet" and
                // "AdaptationSet" to the adaptationset branch. A null name, as on text events,
                // becomes the empty string.
                val localName: String = lowered.substringAfterLast(":")
                if (eventType != 2) {
                    if (eventType != 3) {
                        if (eventType == 4) {
                            val value: String? = parser.text
                            if (value != null && value.length != 0) {
                                textBuffer.append(value)
                            }
                        }
                    } else {
                        // Trimmed text of the element just closed. Only the baseurl and pssh
                        // branches use it.
                        val content: String = textBuffer.toString().trim()
                        when (localName) {
                            "period" -> {
                                // Closes the period with the adaptation sets gathered since its
                                // start tag, or with an empty list when that list was never
                                // created.
                                periods.add(MpdPeriod(periodId, periodStart, periodDuration, adaptationSets ?: emptyList<MpdAdaptationSet>()))
                                adaptationSets = null
                                periodId = null
                            }
                            "representation" -> {
                                // Built from the values read at the Representation start tag plus
                                // any BaseURL seen inside it. It is added only while an
                                // AdaptationSet is open.
                                val representation = MpdRepresentation(representationId, bandwidth, width, height, frameRate, codecs, representationMimeType, representationBaseUrl)
                                representations?.add(representation)
                                representationId = null
                            }
                            "adaptationset" -> {
                                // contentType wins when present. Otherwise the mimeType prefix
                                // decides: video gives video, audio gives audio, text gives text,
                                // and a missing or other mimeType gives video. For example,
                                // mimeType "audio/mp4" with no contentType yields audio.
                                val type: String = contentType ?: if (adaptationMimeType != null && adaptationMimeType.startsWith("video")) {
                                    "video"
                                } else if (adaptationMimeType != null && adaptationMimeType.startsWith("audio")) {
                                    "audio"
                                } else if (adaptationMimeType == null) {
                                    "video"
                                } else if (adaptationMimeType.startsWith("text")) {
                                    "text"
                                } else {
                                    "video"
                                }
                                // Takes the representations and DRM entries collected since this
                                // AdaptationSet's start tag. Clearing them afterwards makes later
                                // ContentProtection entries fall back to manifestDrm.
                                val adaptationSet = MpdAdaptationSet(adaptationId, type, adaptationMimeType, lang, representations ?: emptyList<MpdRepresentation>(), adaptationDrm ?: emptyList<DrmSchemeInfo>())
                                adaptationSets?.add(adaptationSet)
                                adaptationDrm = null
                                representations = null
                                adaptationId = null
                            }
                            "baseurl" -> {
                                // A BaseURL read while representationId is set becomes that
                                // representation's URL. Every other non-empty one goes to the
                                // manifest-wide list, including those under a Period or an
                                // AdaptationSet, and those inside a Representation that has no id
                                // attribute.
                                if (content.length > 0) {
                                    if (representationId != null) {
                                        representationBaseUrl = content
                                    } else {
                                        baseUrls.add(content)
                                    }
                                }
                            }
                            "pssh" -> {
                                // Keeps a pssh only inside an open ContentProtection, with
                                // newlines, carriage returns and spaces removed.
                                if (inContentProtection && content.length > 0) {
                                    pssh = content.replace("\n", "").replace("\r", "").replace(" ", "")
                                }
                            }
                            "contentprotection" -> {
                                // A ContentProtection without schemeIdUri records nothing, but its
                                // state is still reset below.
                                if (schemeIdUri != null) {
                                    val trimmed: String = schemeIdUri.trim()
                                    val scheme: String = trimmed.lowercase(Locale.ROOT)
                                    // Chooses the DRM type by an exact scheme string or a
                                    // substring, tested in this order; the first rule that matches
                                    // decides, and anything else is UNKNOWN.
                                    val drmType: DrmType = if (scheme == "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed" || scheme.contains("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")) {
                                        DrmType.WIDEVINE
                                    } else if (scheme == "urn:uuid:e2719d58-a985-b3c9-781a-b030af78d30e" || scheme == "urn:uuid:1077efec-c0b2-4d02-ace3-3c1e52e2fb4b" || scheme.contains("e2719d58") || scheme.contains("1077efec")) {
                                        DrmType.CLEARKEY
                                    } else if (scheme == "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95" || scheme.contains("9a04f079-9840-4286-ab92-e65be0885f95")) {
                                        DrmType.PLAYREADY
                                    } else if (scheme == "urn:mpeg:dash:mp4protection:2011" || scheme.contains("mp4protection")) {
                                        DrmType.COMMON_ENCRYPTION
                                    } else {
                                        DrmType.UNKNOWN
                                    }
                                    val drmSchemeInfo = DrmSchemeInfo(schemeIdUri, drmType, defaultKid, pssh, licenseUrl)
                                    // Inside an open AdaptationSet, including a Representation
                                    // within it, the entry belongs to that set; otherwise it is
                                    // manifest-level.
                                    if (adaptationDrm != null) {
                                        adaptationDrm.add(drmSchemeInfo)
                                    } else {
                                        manifestDrm.add(drmSchemeInfo)
                                    }
                                }
                                // Resets the per-protection values so they cannot leak into the
                                // next ContentProtection.
                                schemeIdUri = null
                                defaultKid = null
                                pssh = null
                                licenseUrl = null
                                inContentProtection = false
                            }
                        }
                        // Clearing after every end tag means a parent's text at its own end tag is
                        // only what follows its last child.
                        textBuffer.setLength(0)
                    }
                } else {
                    // A new start tag discards any text gathered before it.
                    textBuffer.setLength(0)
                    when (localName) {
                        "period" -> {
                            periodId = findAttribute(parser, "id")
                            periodStart = findAttribute(parser, "start")
                            periodDuration = findAttribute(parser, "duration")
                            adaptationSets = ArrayList()
                        }
                        "representation" -> {
                            representationId = findAttribute(parser, "id")
                            // A missing or non-numeric bandwidth, width or height becomes 0.
                            bandwidth = findAttribute(parser, "bandwidth")?.toLongOrNull() ?: 0L
                            width = findAttribute(parser, "width")?.toIntOrNull() ?: 0
                            height = findAttribute(parser, "height")?.toIntOrNull() ?: 0
                            frameRate = findAttribute(parser, "frameRate")
                            codecs = findAttribute(parser, "codecs")
                            // A Representation without its own mimeType inherits the enclosing
                            // AdaptationSet's mimeType, if one was read.
                            representationMimeType = findAttribute(parser, "mimeType") ?: adaptationMimeType
                            // Cleared so a BaseURL from an earlier representation is not carried
                            // over.
                            representationBaseUrl = null
                        }
                        "adaptationset" -> {
                            adaptationId = findAttribute(parser, "id")
                            contentType = findAttribute(parser, "contentType")
                            adaptationMimeType = findAttribute(parser, "mimeType")
                            lang = findAttribute(parser, "lang")
                            // Opening an AdaptationSet starts fresh representation and DRM lists,
                            // which stay non-null until its end tag.
                            representations = ArrayList()
                            adaptationDrm = ArrayList()
                        }
                        "mpd" -> {
                            val type: String? = findAttribute(parser, "type")
                            // The type comparison ignores case. A missing type, or any value other
                            // than dynamic, gives isDynamic false.
                            isDynamic = type != null && type.equals("dynamic", true)
                            mediaPresentationDuration = findAttribute(parser, "mediaPresentationDuration")
                            minBufferTime = findAttribute(parser, "minBufferTime")
                        }
                        "laurl" -> {
                            // The license URL is taken only inside an open ContentProtection, and
                            // only from the licenseUrl attribute; the element's text is not read.
                            if (inContentProtection) {
                                licenseUrl = findAttribute(parser, "licenseUrl")
                            }
                        }
                        "contentprotection" -> {
                            schemeIdUri = findAttribute(parser, "schemeIdUri")
                            // default_KID is matched ignoring case and prefix, so an attribute
                            // named cenc:default_KID is found.
                            defaultKid = findAttribute(parser, "default_KID")
                            pssh = null
                            licenseUrl = null
                            inContentProtection = true
                        }
                    }
                }
                eventType = parser.next()
            }
            // Periods are listed in document order. A manifest with no Period element yields an
            // empty period list.
            return MpdManifest(isDynamic, mediaPresentationDuration, minBufferTime, baseUrls, periods, manifestDrm)
        }

        // Follows up to 5 redirects by hand and reads the first 1 KB to guess the stream format.
        @JvmStatic
        public fun probeStream(url: String, headers: LinkedHashMap<String, String>, timeoutMs: Int): Tier2Result {
            var currentUrl: String = url

            if (url.startsWith("internal://")) {
                return Tier2Result(TierStatus(true, "Tệp nội bộ hợp lệ", null, 10), url, "Internal Playlist")
            }

            // Records each URL before requesting it. Meeting the same URL again returns the
            // circular-redirect result without a second request.
            val visited: MutableSet<String> = LinkedHashSet<String>()

            // At most five requests are made. A redirect from the fifth request leaves the loop
            // and reaches the limit result at the end.
            for (redirectCount in 0 until 5) {
                if (!visited.add(currentUrl)) {
                    return Tier2Result(
                        TierStatus(false, "Phát hiện vòng lặp chuyển hướng (Circular Redirect 302 Loop)", null, 10),
                        currentUrl,
                        "Unknown"
                    )
                }

                var connection: HttpURLConnection? = null
                try {
                    connection = URL(currentUrl).openConnection() as HttpURLConnection
                    // Both timeouts are capped at 1200 ms. A timeoutMs of 5000 therefore waits at
                    // most 1200 ms per phase, while the timeout message still reports 5000.
                    connection.connectTimeout = if (timeoutMs > 1200) 1200 else timeoutMs
                    connection.readTimeout = if (timeoutMs > 1200) 1200 else timeoutMs
                    // Redirects are handled here so that each hop goes through the visited check
                    // and is sent with the same headers.
                    connection.instanceFollowRedirects = false

                    // Only these two exact key spellings are looked up for a caller User-Agent; if
                    // neither is present, the fixed default is sent.
                    val userAgent = headers["User-Agent"] ?: headers["user-agent"] ?: "Mozilla/5.0 MelsaNo/5.8"
                    connection.setRequestProperty("User-Agent", userAgent)
                    connection.setRequestProperty("Accept", "*/*")
                    // Requests the first 1024 bytes. A caller's Range header, in any letter case,
                    // is skipped below, so this one stays. A server that ignores Range answers
                    // 200, and the read loop still stops early.
                    connection.setRequestProperty("Range", "bytes=0-1023")

                    // Caller headers are set after the defaults, so they can replace Accept.
                    // User-Agent has already been taken from the map.
                    for ((key, value) in headers) {
                        if (!key.equals("User-Agent", ignoreCase = true) && !key.equals("Range", ignoreCase = true)) {
                            connection.setRequestProperty(key, value)
                        }
                    }

                    val code = connection.responseCode

                    if (code in 300..399) {
                        var location: String? = connection.getHeaderField("Location")
                        if (location != null && !location.isBlank()) {
                            if (!location.startsWith("http://") && !location.startsWith("https://")) {
                                val originalUrl = URL(currentUrl)
                                location = URL(originalUrl, location).toString()
                            }
                            // continue still runs the finally block, which calls disconnect again
                            // before the next iteration requests the new URL.
                            connection.disconnect()
                            currentUrl = location
                            continue
                        }
                    }

                    if (code in 200..299) {
                        val contentType = connection.contentType ?: ""

                        val probeBuffer = ByteArray(1024)
                        val output = ByteArrayOutputStream()
                        // Reads until at least 1024 bytes are gathered or the stream ends.
                        connection.inputStream.use { input ->
                            var bytesRead = input.read(probeBuffer)
                            while (output.size() < 1024 && bytesRead != -1) {
                                output.write(probeBuffer, 0, bytesRead)
                                if (output.size() >= 1024) break
                                bytesRead = input.read(probeBuffer)
                            }
                        }
                        connection.disconnect()

                        val actualBytes = output.toByteArray()
                        // Decodes as UTF-8, trims, then removes a leading byte-order mark. The raw
                        // bytes are also passed on for the binary checks.
                        val cleanProbe: String = String(actualBytes, Charsets.UTF_8).trim().removePrefix("\ufeff")

                        // The Triple holds the format label, width and height. Width and height
                        // are 0 when no resolution was found.
                        val probeData: Triple<String, Int, Int> = detectStreamFormat(cleanProbe, currentUrl, contentType, actualBytes)
                        val format = probeData.first
                        val width = probeData.second
                        val height = probeData.third
                        val message = "Kết nối máy chủ và đọc 1KB probe thành công (HTTP $code, $format)"
                        // The details carry the status code, content type, number of bytes read
                        // and format. The byte count is smaller for short bodies.
                        val details = arrayOf(
                            pairOf("responseCode", code),
                            pairOf("contentType", contentType),
                            pairOf("bytesRead", actualBytes.size),
                            pairOf("format", format)
                        )

                        return Tier2Result(
                            TierStatus(true, message, mapOf(*details) as Map<String, String>, 2),
                            currentUrl,
                            format,
                            width,
                            height
                        )
                    } else {
                        // Any status outside 2xx that was not followed as a redirect ends here,
                        // including a 3xx without Location. Codes without their own message get
                        // the generic one with the number.
                        val errMsg = when {
                            code == 401 -> "Yêu cầu xác thực tài khoản / Token (HTTP 401)"
                            code == 403 -> "Bị từ chối truy cập (HTTP 403 Forbidden)"
                            code == 404 -> "Không tìm thấy nội dung (HTTP 404)"
                            code == 500 || code == 502 || code == 503 || code == 504 -> "Máy chủ phát sóng lỗi hoặc quá tải (HTTP $code)"
                            else -> "Máy chủ phản hồi mã lỗi HTTP $code"
                        }
                        return Tier2Result(
                            TierStatus(false, errMsg, null, 10),
                            currentUrl,
                            "Unknown"
                        )
                    }
                } catch (e: UnknownHostException) {
                    // DNS failures, timeouts and SSL errors each get their own message. Any other
                    // exception, including a malformed URL, lands in the generic branch.
                    return Tier2Result(
                        TierStatus(false, "Không thể phân giải DNS máy chủ: ${e.message}", null, 10),
                        currentUrl,
                        "Unknown"
                    )
                } catch (e: SocketTimeoutException) {
                    return Tier2Result(
                        TierStatus(false, "Quá thời gian kết nối mạng (Timeout > ${timeoutMs}ms)", null, 10),
                        currentUrl,
                        "Unknown"
                    )
                } catch (e: SSLException) {
                    return Tier2Result(
                        TierStatus(false, "Lỗi bảo mật chứng chỉ SSL: ${e.message}", null, 10),
                        currentUrl,
                        "Unknown"
                    )
                } catch (e: Exception) {
                    return Tier2Result(
                        TierStatus(false, "Lỗi mạng Vòng 2: ${e.localizedMessage ?: e.message}", null, 10),
                        currentUrl,
                        "Unknown"
                    )
                } finally {
                    // Runs after every return and continue. Errors from disconnect are swallowed
                    // so they cannot replace the result.
                    try {
                        connection?.disconnect()
                    } catch (e: Throwable) {
                    }
                }
            }

            // Reached only when all five iterations ended in a redirect that was followed.
            return Tier2Result(
                TierStatus(false, "Chuyển hướng vượt quá giới hạn (5 lần)", null, 10),
                currentUrl,
                "Unknown"
            )
        }

        @JvmStatic
        public fun refreshIconDrawableState(textInputLayout: TextInputLayout, checkableImageButton: CheckableImageButton, tintList: ColorStateList?) {
            // Does nothing unless the button has a drawable and the tint list is stateful. The
            // merged array holds the layout's drawable state first, then the button's. The colour
            // chosen for that combined state is applied as a single-colour tint to the mutated
            // drawable, which is then set back on the button.
            val drawable = checkableImageButton.getDrawable()
            if (checkableImageButton.getDrawable() == null || tintList == null || !tintList.isStateful) {
                return
            }
            val layoutState = textInputLayout.getDrawableState()
            val buttonState = checkableImageButton.getDrawableState()
            val mergedState = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
            System.arraycopy(buttonState, 0, mergedState, layoutState.size, buttonState.size)
            val colorForState = tintList.getColorForState(mergedState, tintList.getDefaultColor())
            val mutate = drawable!!.mutate()
            DrawableCompat.setTintList(mutate, ColorStateList.valueOf(colorForState))
            checkableImageButton.setImageDrawable(mutate)
        }

        @JvmStatic
        public fun resolveAttribute(context: Context, attr: Int): TypedValue? {
            val typedValue = TypedValue()
            // The true argument resolves through theme references. Returns null when the theme
            // does not define the attribute.
            return if (context.theme.resolveAttribute(attr, typedValue, true)) typedValue else null
        }

        @JvmStatic
        public fun resolveBoolean(context: Context, attr: Int, defaultValue: Boolean): Boolean {
            val value = resolveAttribute(context, attr)
            // Type 18 is TypedValue.TYPE_INT_BOOLEAN. Any other type, or a missing attribute,
            // gives defaultValue.
            return if (value != null && value.type == 18) value.data != 0 else defaultValue
        }

        @JvmStatic
        public fun resolveOrThrow(context: Context, attr: Int, componentName: String?): TypedValue {
            // The message names the component and the attribute's resource name.
            return resolveAttribute(context, attr)
                ?: throw IllegalArgumentException("${componentName} requires a value for the ${context.resources.getResourceName(attr)} attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).".toString())
        }

        @JvmStatic
        public fun setIconClickable(checkableImageButton: CheckableImageButton, onLongClickListener: View.OnLongClickListener?) {
            val hasClickListener: Boolean = ViewCompat.hasOnClickListeners(checkableImageButton)
            val hasLongClickListener: Boolean = onLongClickListener != null
            // The button is focusable when either listener is present, but clickable and pressable
            // only when hasOnClickListeners is true.
            val focusable: Boolean = hasClickListener || hasLongClickListener
            checkableImageButton.setFocusable(focusable)
            checkableImageButton.setClickable(hasClickListener)
            checkableImageButton.setPressable(hasClickListener)
            checkableImageButton.setLongClickable(hasLongClickListener)
            ViewCompat.setImportantForAccessibility(checkableImageButton, if (focusable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }

        @JvmStatic
        public fun setParentAbsoluteElevation(view: View, materialShapeDrawable: MaterialShapeDrawable) {
            // Works only when the drawable has an elevation overlay provider with overlays
            // enabled.
            val overlayProvider: ElevationOverlayProvider? = materialShapeDrawable.drawableState.elevationOverlayProvider
            if (overlayProvider != null && overlayProvider.elevationOverlayEnabled) {
                var elevation: Float = 0.0f
                var parent: ViewParent? = view.getParent()
                // Sums the elevation of every View ancestor up to the first parent that is not a
                // View. A view with no parent sums to 0.
                while (parent is View) {
                    elevation += ViewCompat.getElevation(parent)
                    parent = parent.getParent()
                }
                val state: MaterialShapeDrawable.MaterialShapeDrawableState = materialShapeDrawable.drawableState
                // updateZ() runs only when the summed elevation actually changed.
                if (state.parentAbsoluteElevation != elevation) {
                    state.parentAbsoluteElevation = elevation
                    materialShapeDrawable.updateZ()
                }
            }
        }

        @JvmStatic
        public fun setTint(drawable: Drawable, color: Int) {
            DrawableCompat.setTint(drawable, color)
        }

        @JvmStatic
        public fun suppressLayout(viewGroup: ViewGroup, suppress: Boolean) {
            // On API 29 and later the public method is called directly.
            if (Build.VERSION.SDK_INT >= 29) {
                viewGroup.suppressLayout(suppress)
                return
            }
            if (suppressLayoutSupported) {
                try {
                    viewGroup.suppressLayout(suppress)
                } catch (e: NoSuchMethodError) {
                    suppressLayoutSupported = false
                }
            }
        }

        /**
         * If the character uppercases to a single character, the result is
         * Character.toTitleCase(c). If it uppercases to several, the first is kept and the rest
         * are lowercased, so 'ß', whose root-locale uppercase is "SS", gives "Ss". The one
         * character tested explicitly keeps its full uppercase form.
         */
        @JvmStatic
        public fun titlecase(c: Char): String {
            val ROOT: Locale = Locale.ROOT
            val upperCase: String = c.toString().uppercase(ROOT)
            if (upperCase.length <= 1) {
                return Character.toTitleCase(c).toString()
            }
            if (c == '\u0149') {
                return upperCase
            }
            val substring: String = upperCase.substring(1)
            return upperCase[0].toString() + substring.lowercase(ROOT)
        }

        /**
         * Gives the same result as titlecase for each input. Both sides of the comparison in the
         * single-character branch come from the same call, so that branch always ends in
         * Character.toTitleCase.
         */
        @JvmStatic
        public fun titlecaseWithLocale(c: Char): String {
            val ROOT: Locale = Locale.ROOT
            val upperCase: String = c.toString().uppercase(ROOT)
            if (upperCase.length <= 1) {
                return if (upperCase != c.toString().uppercase(ROOT)) upperCase else Character.toTitleCase(c).toString()
            } else if (c == '\u0149') {
                return upperCase
            } else {
                val substring: String = upperCase.substring(1)
                return upperCase[0].toString() + substring.lowercase(ROOT)
            }
        }

        /**
         * probeStream uses this to build its details map.
         */
        @JvmStatic
        public fun pairOf(first: String, second: Any?): Pair<String, Any?> {
            return Pair(first, second)
        }

        /**
         * Mutates the drawable before tinting, so the tint does not spread to other drawables that
         * share its state. A stateful tint list is reduced to the colour for the layout state
         * followed by the button state. A non-stateful list is applied as it is, and null clears
         * the tint. The mode is set only when given. The drawable is set back on the button only
         * when mutate returned a different instance.
         */
        @JvmStatic
        public fun applyIconTint(textInputLayout: TextInputLayout, checkableImageButton: CheckableImageButton, tintList: ColorStateList?, mode: PorterDuff.Mode?) {
            var drawable: Drawable? = checkableImageButton.getDrawable()
            if (drawable != null) {
                drawable = drawable.mutate()
                if (tintList != null && tintList.isStateful) {
                    val layoutState = textInputLayout.getDrawableState()
                    val buttonState: IntArray = checkableImageButton.getDrawableState()
                    val mergedState: IntArray = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
                    System.arraycopy(buttonState, 0, mergedState, layoutState.size, buttonState.size)
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintList.getColorForState(mergedState, tintList.getDefaultColor())))
                } else {
                    DrawableCompat.setTintList(drawable, tintList)
                }
                if (mode != null) {
                    DrawableCompat.setTintMode(drawable, mode)
                }
            }
            if (checkableImageButton.getDrawable() !== drawable) {
                checkableImageButton.setImageDrawable(drawable)
            }
        }

        @JvmStatic
        public fun checkArgument(condition: Boolean, message: String?) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        public fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        /**
         * The message comes first and the tested value second.
         */
        @JvmStatic
        public fun requireNonNull(message: String?, value: Any?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Indexes 0 to 3, 5 and 6 map to fixed scale types. Index 4, negative numbers and any
         * other value give CENTER.
         */
        @JvmStatic
        public fun scaleTypeOf(index: Int): ImageView.ScaleType {
            return when (index) {
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                5 -> ImageView.ScaleType.CENTER_CROP
                6 -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER
            }
        }

        @JvmStatic
        public fun createCornerTreatment(family: Int): CornerTreatment {
            // Family 1 gives CutCornerTreatment. Every other value gives RoundedCornerTreatment.
            if (family == 0) {
                return RoundedCornerTreatment()
            }
            if (family == 1) {
                return CutCornerTreatment()
            }
            return RoundedCornerTreatment()
        }

        // Marks a 7x7 finder pattern: the outer ring and the 3x3 center are set.
        @JvmStatic
        public fun drawFinderPattern(matrix: Array<BooleanArray>, top: Int, left: Int) {
            for (row in 0 until 7) {
                for (col in 0 until 7) {
                    // Rows and columns 1 and 5 are clear except on the border, which leaves the
                    // gap between the ring and the center. For example, row 3 reads set, clear,
                    // set, set, set, clear, set. The matrix needs at least top+7 rows and left+7
                    // columns, or indexing throws.
                    matrix[top + row][left + col] = (row == 0 || row == 6 || col == 0 || col == 6) || (2 <= row && row < 5 && 2 <= col && col < 5)
                }
            }
        }

        /**
         * Tests in a fixed order: HLS markers or a .m3u8 URL first, then DASH markers or a .mpd
         * URL, then checks on the raw bytes, then JSON hints, then URL paths. The text markers are
         * case-sensitive, while the URL and content-type checks use lowercased copies.
         */
        @JvmStatic
        public fun detectStreamFormat(text: String, url: String, contentType: String, bytes: ByteArray): Triple<String, Int, Int> {
            val lowerUrl: String = url.lowercase(Locale.ROOT)
            val lowerContentType: String = contentType.lowercase(Locale.ROOT)
            if (text.contains("#EXTM3U") || text.contains("#EXTINF") || text.contains("#EXT-X-STREAM-INF") || lowerUrl.endsWith(".m3u8")) {
                // The match ignores case. Only the first RESOLUTION match is
                // used, so width and height come from the first listed variant, not the largest
                // one.
                val matcher: Matcher = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(text)
                val match: RegexMatch? = if (matcher.find(0)) RegexMatch(matcher, text) else null
                val width: Int = match?.groupValues()?.get(1)?.toIntOrNull() ?: 0
                val height: Int = match?.groupValues()?.get(2)?.toIntOrNull() ?: 0
                return Triple("HLS (m3u8)", width, height)
            } else if (text.contains("<MPD") || text.contains("urn:mpeg:dash:schema:mpd:2011") || lowerUrl.endsWith(".mpd")) {
                val widthMatcher: Matcher = Pattern.compile("width=\"(\\d+)\"", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(text)
                val widthMatch: RegexMatch? = if (widthMatcher.find(0)) RegexMatch(widthMatcher, text) else null
                val heightMatcher: Matcher = Pattern.compile("height=\"(\\d+)\"", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(text)
                val heightMatch: RegexMatch? = if (heightMatcher.find(0)) RegexMatch(heightMatcher, text) else null
                val width: Int = widthMatch?.groupValues()?.get(1)?.toIntOrNull() ?: 0
                val height: Int = heightMatch?.groupValues()?.get(1)?.toIntOrNull() ?: 0
                return Triple("DASH (mpd)", width, height)
            } else {
                // Only the first byte is compared with 71 for MPEG-TS. MP4 needs at least 8 bytes,
                // with bytes 4 to 7 equal to the four listed values.
                if (bytes.size != 0 && bytes[0].toInt() == 71) {
                    return Triple("MPEG-TS", 0, 0)
                } else if (bytes.size >= 8 && bytes[4].toInt() == 102 && bytes[5].toInt() == 116 && bytes[6].toInt() == 121 && bytes[7].toInt() == 112) {
                    return Triple("MP4 Direct", 0, 0)
                } else if (!text.startsWith("[") && !text.startsWith("{") && !lowerContentType.contains("json")) {
                    return if (!lowerUrl.contains("/get.php") && !lowerUrl.contains("player_api.php")) {
                        Triple("Direct Stream", 0, 0)
                    } else {
                        Triple("Xtream Codes", 0, 0)
                    }
                } else {
                    return Triple("JSON Playlist", 0, 0)
                }
            }
        }

        /**
         * When the characters differ and ignoreCase is true, compares them after uppercasing and,
         * failing that, after lowercasing the uppercased characters. This covers letters whose
         * case mappings are not one-to-one.
         */
        @JvmStatic
        public fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        /**
         * Returns the value of the first attribute whose name equals name, or ends with ":" plus
         * name, ignoring case in both tests. Returns null when there is no match.
         */
        @JvmStatic
        public fun findAttribute(xmlPullParser: XmlPullParser, name: String): String? {
            val attributeCount: Int = xmlPullParser.getAttributeCount()
            for (index in 0 until attributeCount) {
                val attributeName: String = xmlPullParser.getAttributeName(index)
                if (attributeName.equals(name, ignoreCase = true) || attributeName.endsWith(":" + name, ignoreCase = true)) {
                    return xmlPullParser.getAttributeValue(index)
                }
            }
            return null
        }

        /**
         * A non-zero resourceId means the attribute points to a colour resource, which is loaded
         * through ContextCompat.getColor; otherwise data holds the colour inline. Through
         * resolveOrThrow, a missing attribute throws IllegalArgumentException.
         */
        @JvmStatic
        public fun resolveColorOrThrow(attr: Int, view: View): Int {
            val context = view.getContext()
            val value = resolveOrThrow(view.getContext(), attr, view.javaClass.getCanonicalName())
            val resourceId = value.resourceId
            if (resourceId != 0) {
                return ContextCompat.getColor(context, resourceId)
            }
            return value.data
        }

        /**
         * Resolves the same way as resolveColorOrThrow, but returns defaultColor when the theme
         * lacks the attribute.
         */
        @JvmStatic
        public fun resolveColor(context: Context, attr: Int, defaultColor: Int): Int {
            val color: Int
            val value = resolveAttribute(context, attr)
            if (value != null) {
                val resourceId = value.resourceId
                if (resourceId != 0) {
                    color = ContextCompat.getColor(context, resourceId)
                } else {
                    color = value.data
                }
                return color
            }
            return defaultColor
        }

        /**
         * Below API 31 this always returns 0.
         */
        @JvmStatic
        public fun getPullDistance(edgeEffect: EdgeEffect): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectCompat.getDistance(edgeEffect)
            }
            return 0.0f
        }

        /**
         * Delegates to AppCompat's shared ResourceManagerInternal instance.
         */
        @JvmStatic
        public fun getDrawable(context: Context, id: Int): Drawable? {
            return ResourceManagerInternal.get().getDrawable(context, id)
        }

        @JvmStatic
        public fun getParentActivityIntent(activity: AppCompatActivity): Intent? {
            // The activity's own parent intent is tried first. The manifest lookup is the fallback.
            val intent = activity.parentActivityIntent
            if (intent != null) {
                return intent
            }

            // A NameNotFoundException for the activity itself is rethrown as
            // IllegalArgumentException. An activity with no declared parent gives null.
            val parentName: String = try {
                getParentActivityName(activity, activity.componentName)
            } catch (e: PackageManager.NameNotFoundException) {
                throw IllegalArgumentException(e)
            } ?: return null

            val name = ComponentName(activity, parentName)
            return try {
                // If the parent declares no parent of its own, the intent comes from
                // Intent.makeMainActivity; otherwise a plain intent targets the component. A
                // parent name the package manager cannot find is logged and gives null.
                if (getParentActivityName(activity, name) == null) Intent.makeMainActivity(name) else Intent().setComponent(name)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '$parentName' in manifest")
                null
            }
        }

        /**
         * Unlike getParentActivityIntent, this builds the parent component in componentName's
         * package and lets NameNotFoundException reach the caller.
         */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        public fun getParentActivityIntentFor(activity: AppCompatActivity, componentName: ComponentName): Intent? {
            val parentName = getParentActivityName(activity, componentName) ?: return null
            val parentComponent = ComponentName(componentName.packageName, parentName)
            return if (getParentActivityName(activity, parentComponent) == null) Intent.makeMainActivity(parentComponent) else Intent().setComponent(parentComponent)
        }

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        public fun getParentActivityName(context: Context, componentName: ComponentName): String? {
            // Passes a different flag value to getActivityInfo depending on the API level. The
            // manifest's parentActivityName attribute is preferred, then the PARENT_ACTIVITY
            // meta-data entry.
            val activityInfo: ActivityInfo = context.getPackageManager().getActivityInfo(componentName, if (Build.VERSION.SDK_INT >= 29) 269222528 else 787072)
            val parentActivityName: String? = activityInfo.parentActivityName
            if (parentActivityName != null) {
                return parentActivityName
            }
            val metaData = activityInfo.metaData ?: return null
            val string = metaData.getString("android.support.PARENT_ACTIVITY")
                ?: return null
            // A name starting with '.' is relative, so the app's package name is put in front;
            // ".ui.Home" becomes the package name followed by ".ui.Home".
            if (string[0] == '.') {
                return context.getPackageName() + string
            }
            return string
        }

        /**
         * Maps each single-bit value from 1 to 256 to its bit position: 1 gives 0, 16 gives 4 and
         * 256 gives 8. Any other value, such as 0 or a combination like 3, throws
         * IllegalArgumentException.
         */
        @JvmStatic
        public fun indexOfType(type: Int): Int {
            if (type != 1) {
                if (type != 2) {
                    if (type != 4) {
                        if (type != 8) {
                            if (type != 16) {
                                if (type != 32) {
                                    if (type != 64) {
                                        if (type != 128) {
                                            if (type != 256) {
                                                throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
                                            }
                                            return 8
                                        }
                                        return 7
                                    }
                                    return 6
                                }
                                return 5
                            }
                            return 4
                        }
                        return 3
                    }
                    return 2
                }
                return 1
            }
            return 0
        }

        /**
         * Returns false at once for colour 0. Otherwise it linearizes each sRGB channel, fills a
         * full XYZ triple and calls the colour light when Y, on a 0 to 100 scale, exceeds 50.
         * Alpha is ignored. White gives Y = 100, so true. Gray 128 gives about 0.216 per linear
         * channel and Y about 21.6, so false.
         */
        @JvmStatic
        public fun isLightColor(color: Int): Boolean {
            if (color == 0) {
                return false
            }
            // Reuses one three-element buffer per thread instead of allocating on each call. Only
            // xyz[1] affects the result.
            val threadLocal: ThreadLocal<DoubleArray> = TEMP_ARRAY
            var xyz: DoubleArray? = threadLocal.get()
            if (xyz == null) {
                xyz = DoubleArray(3)
                threadLocal.set(xyz)
            }
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            if (xyz.size != 3) {
                throw IllegalArgumentException("outXyz must have a length of 3.")
            }
            val redLevel = red / 255.0
            var linearRed = Math.pow((redLevel + 0.055) / 1.055, 2.4)
            // Levels below 0.04045 use the linear segment of the sRGB curve; higher levels use the
            // 2.4 power curve.
            if (redLevel < 0.04045) {
                linearRed = redLevel / 12.92
            }
            val greenLevel = green / 255.0
            var linearGreen = Math.pow((greenLevel + 0.055) / 1.055, 2.4)
            if (greenLevel < 0.04045) {
                linearGreen = greenLevel / 12.92
            }
            val blueLevel = blue / 255.0
            var linearBlue = Math.pow((blueLevel + 0.055) / 1.055, 2.4)
            if (blueLevel < 0.04045) {
                linearBlue = blueLevel / 12.92
            }
            xyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0
            xyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0
            xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0
            return xyz.get(1) / 100.0 > 0.5
        }

        /**
         * Calls Trace.isEnabled directly while no reflected method is cached. If that method is
         * missing on the device, it falls back to reflection. The reflected field and method are
         * stored in the companion fields and reused on later calls. A RuntimeException thrown
         * inside isTagEnabled is rethrown as it is, other causes are wrapped in a
         * RuntimeException, and any other failure returns false.
         */
        @JvmStatic
        public fun isTraceEnabled(): Boolean {
            try {
                if (isTagEnabledMethod == null) {
                    return Trace.isEnabled()
                }
            } catch (e: NoSuchMethodError) {
            } catch (e: NoClassDefFoundError) {
            }
            return try {
                if (isTagEnabledMethod == null) {
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                false
            }
        }
    }
}
