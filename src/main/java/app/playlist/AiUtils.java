/*
 * Shared helpers for the playlist AI code. decode turns the int blocks back into trimmed UTF-8
 * text. extractJson pulls the first JSON object out of free-form reply text. closeConnection
 * releases an HttpURLConnection's streams and socket. The three Lazy fields at the end each wrap a
 * LazyText variant, so a block is decoded only when its value is first read, and that result is
 * then cached.
 */
package app.playlist;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.text.StringsKt;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class AiUtils {

    // ── Shared obfuscation key mask (placeholder values) ─────────────
    public static final int[] KEY_MASK = new int[]{
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    // ── Obfuscated data blocks (decoded through LazyText) ────────────
    public static final int[] DATA_ONE = new int[]{
        0x61,0xA6,0xFB,0xC4,0xB0,0x15,0x7F,0x70,0xA0,0xB5,0xD8,0xA7,0x7B,0x87,0x64,0xCB,0x93,0xDD,0xF0,0x47,
        0x2B,0x17,0x5D,0xA8,0x6B,0x34,0x51,0x47,0x1A,0xA6,0xA7,0x93,0xF3,0x5D,0x92,0x66,0x3A,0xB7,0x54
    };
    public static final int[] DATA_TWO = new int[]{
        0x2B,0x0C,0x70,0x3F,0x12,0xE4,0xDC,0xCA,0xAA,0xE4,0x09,0x75,0x5A,0xAF,0xDD,0x3A,0x13,0xF4,0xE8,0x2F,
        0x82,0x57,0xF5,0x22,0x23,0x45,0x01,0x6E,0x4B,0x5E,0x1C,0x59,0x4A,0xCC,0x51,0x76,0x62,0x36,0x86,0xFB,
        0x62,0x37,0x61,0x2E,0x5B,0xDE,0xE4,0x9C,0x1F,0x6A,0xB7,0x11,0x65,0x80,0x42,0x2D,0xDD,0xD8,0xDF,0x09,
        0x04,0x28,0xBB,0x84,0xE7,0xB2,0x36,0xD3,0x7D,0xD0
    };
    public static final int[] DATA_THREE = new int[]{
        0x02,0x25,0xD3,0x06,0x0B,0x25,0x7C,0x41,0x30,0x9D,0xB3,0xAE,0xE9,0x3D,0xB6,0xBB,0xB0,0x6F,0x09,0x3C,
        0x89,0xC7,0xF6,0x54,0x47,0x12,0x7C,0x19,0xF4,0xA2,0x31,0x04,0x3F,0xF8,0xA6,0x61,0x5E,0x82,0x59,0xD4,
        0x55,0x28,0xCC,0x0B,0xDE,0x80,0x2B,0x1E,0x3D,0xF2,0x0E,0x3B,0xBE,0x5A,0xC1,0xCF,0x4E,0x91,0xD7,0x30,
        0x57,0x39,0x08,0x97,0x06,0xE1,0x9F,0x70,0x1F,0x51,0x58,0xDD,0xC6
    };

    /**
     * Each element is rotated right by 3 bits within a byte, then XORed with KEY_MASK[i % 8], then
     * XORed with the low byte of i + rounds. For example, 0x81 (10000001) rotates to 0x30
     * (00110000) before the two XORs. Only the low 8 bits of each int affect the result. Any
     * exception yields "" rather than propagating.
     */
    public static final String decode(int[] data, int rounds) {
        try {
            int size = data.length;
            byte[] result = new byte[size];

            for (int i = 0; i < size; i++) {
                // Bits 3 to 7 move down to bits 0 to 4, and the next line moves bits 0 to 2 up to
                // bits 5 to 7.
                int bit4_0 = (data[i] >>> (8 - 5)) & 0x1F;
                int bit7_5 = (data[i] << 5) & 0xFF;
                int original_byte = bit4_0 | bit7_5;
                original_byte ^= KEY_MASK[i % 8];
                // The position-dependent XOR means identical input bytes at different indexes
                // decode differently. rounds shifts that sequence for each block.
                original_byte ^= (i + rounds) & 0xFF;
                result[i] = (byte) original_byte;
            }
            String decrypted = new String(result, StandardCharsets.UTF_8);
            return StringsKt.trim(decrypted).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps the text from the first '{' to the last '}', which drops any prose or fences around
     * the object. For example, "Sure: {\"a\":1} ok" yields the substring {"a":1}. Returns null
     * when there is no '{', when the last '}' does not come after it, or when parsing fails.
     */
    public static final JSONObject extractJson(String raw) {
        String text = StringsKt.trim(raw).toString();
        int start = StringsKt.indexOf(text, '{', 0, false);
        int end = StringsKt.lastIndexOf(text, '}', StringsKt.getLastIndex(text), false);

        if (start >= 0 && end > start) {
            String jsonStr = text.substring(start, end + 1);
            Object parsed;
            try {
                parsed = new JSONObject(jsonStr);
            } catch (Throwable t) {
                // A parse error is wrapped as a Result failure instead of being thrown, so the
                // check below turns it into a null return.
                parsed = ResultKt.createFailure(t);
            }
            if (!(parsed instanceof Result.Failure)) {
                return (JSONObject) parsed;
            }
        }
        return null;
    }

    public static final void closeConnection(HttpURLConnection conn) {
        if (conn == null) return;
        // Each step has its own try block so that one failure does not skip the rest.
        // getInputStream throws for HTTP error statuses, but the error stream still gets closed
        // and disconnect still runs.
        try {
            InputStream is = conn.getInputStream();
            if (is != null) is.close();
        } catch (Throwable t) {}
        try {
            InputStream es = conn.getErrorStream();
            if (es != null) es.close();
        } catch (Throwable t) {}
        try {
            conn.disconnect();
        } catch (Throwable t) {}
    }

    /**
     * Decoding runs on the first getValue() call. Kotlin's default lazy is synchronized, so
     * concurrent first reads decode only once.
     */
    public static final Lazy GEMINI_BUILT_IN_KEY   = LazyKt.lazy(LazyText.VARIANT_ONE);
    public static final Lazy NVIDIA_BUILT_IN_KEY   = LazyKt.lazy(LazyText.VARIANT_TWO);
    public static final Lazy OPENROUTER_BUILT_IN_KEY = LazyKt.lazy(LazyText.VARIANT_THREE);
}
