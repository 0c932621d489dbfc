/*
 * Static helpers turn user-entered DRM settings into ChannelDrmConfig values. parseClearKeyLicense
 * splits a key list, runs each side through normalizeUuid, which falls back to a Base64 decode
 * when normalizeHex does not yield 32 digits, and hexToBase64 goes the other way. Other helpers
 * delete emoji spans around a text cursor and build a line Path. Instances also serve as a
 * ViewModel factory, a profile-installer callback and a menu callback, and the int type field
 * picks what create and onResultReceived do.
 */
package app.drm;

import app.storage.RetainedStateViewModel;
import app.storage.StorageHost;

import insets.KeyboardControllerApi20;
import insets.KeyboardControllerApi30;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.emoji2.text.EmojiSpan;
import android.view.inputmethod.InputConnection;
import androidx.profileinstaller.ProfileInstaller;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import media.probe.DrmScheme;
import app.viewmodel.DefaultViewModel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class DrmKeyParser implements ViewModelProvider.Factory, ProfileInstaller.DiagnosticsCallback, MenuPresenter.Callback {

    public static DrmKeyParser sInstance;
    /**
     * Set by each constructor: the StorageHost constructor uses 1 and the View constructor 14.
     * create treats 3 specially and onResultReceived treats 10 specially.
     */
    public final int type;

    public DrmKeyParser(int type) {
        this.type = type;
    }

    public static ChannelDrmConfig widevineFromLicenseUrl(String licenseUrl) {
        // A blank URL yields the shared default config instead of a Widevine one.
        if (StringsKt.isBlank(licenseUrl)) {
            return ChannelDrmConfig.DEFAULT;
        }
        // Whitespace around the URL is trimmed off and the header map starts empty.
        return new ChannelDrmConfig(DrmScheme.WIDEVINE, StringsKt.trim(licenseUrl).toString(), MapsKt.emptyMap(), null, 8);
    }

    public static Path createLinePath(float startX, float startY, float bottomX, float bottomY) {
        // The path holds one straight segment from the start point to the end point.
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(bottomX, bottomY);
        return path;
    }

    /**
     * Deletes the text around a collapsed selection, widened so that any atomic span it touches goes as a whole.
     */
    public static boolean deleteSpansAroundCursor(InputConnection inputConnection, Editable text, int beforeDeleteCount, int afterDeleteCount, boolean isCodePoints) {
        // Negative counts, null text or a non-collapsed selection make the method return false
        // without touching the text.
        if (text != null && beforeDeleteCount >= 0 && afterDeleteCount >= 0) {
            int selectionStart = Selection.getSelectionStart(text);
            int selectionEnd = Selection.getSelectionEnd(text);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                // In code point mode a surrogate pair counts as one unit. For "a😀b" with the
                // cursor at 3 and one code point before, index 2 is a low surrogate, index 1 its
                // high surrogate, so the start becomes 1.
                if (isCodePoints) {
                    int remainingBefore = Math.max(beforeDeleteCount, 0);
                    int textLength = text.length();
                    // Breaking out of findStart keeps selectionStart; leaving invalidStart falls
                    // through to the line that marks the start invalid with -1.
                    findStart: {
                        if (selectionStart >= 0 && textLength >= selectionStart && remainingBefore >= 0) {
                            invalidStart: while (true) {
                                boolean waitingForHighSurrogate = false;
                                while (true) {
                                    if (remainingBefore == 0) {
                                        break findStart;
                                    }
                                    // Running past the start of the text before the count is used
                                    // up clamps the start to 0, unless half a pair was just seen,
                                    // which counts as malformed.
                                    if (--selectionStart < 0) {
                                        if (waitingForHighSurrogate) {
                                            break invalidStart;
                                        }
                                        selectionStart = 0;
                                        break findStart;
                                    }
                                    char charAt = text.charAt(selectionStart);
                                    if (waitingForHighSurrogate) {
                                        if (!Character.isHighSurrogate(charAt)) {
                                            break invalidStart;
                                        }
                                        remainingBefore--;
                                        break;
                                    }
                                    // A high surrogate met first while walking backward has no low
                                    // half after it, so it is malformed.
                                    if (!Character.isSurrogate(charAt)) {
                                        remainingBefore--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(charAt)) {
                                        break invalidStart;
                                    }
                                    waitingForHighSurrogate = true;
                                }
                            }
                        }
                        selectionStart = -1;
                    }
                    // The forward scan mirrors the backward one: it moves selectionEnd past whole
                    // code points, a high surrogate must be followed by a low one, and a lone low
                    // surrogate is malformed.
                    int remainingAfter = Math.max(afterDeleteCount, 0);
                    end = text.length();
                    findEnd: {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            invalidEnd: while (true) {
                                boolean waitingForLowSurrogate = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        // Only here does end take the scanned position. Running
                                        // off the text first leaves end at text.length(), which
                                        // clamps the range to the end of the text.
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    if (selectionEnd >= end) {
                                        if (waitingForLowSurrogate) {
                                            break invalidEnd;
                                        }
                                        break findEnd;
                                    }
                                    char charAt = text.charAt(selectionEnd);
                                    if (waitingForLowSurrogate) {
                                        if (!Character.isLowSurrogate(charAt)) {
                                            break invalidEnd;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(charAt)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(charAt)) {
                                        break invalidEnd;
                                    }
                                    selectionEnd++;
                                    waitingForLowSurrogate = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    // Any malformed surrogate sequence on either side rejects the whole call
                    // without deleting anything.
                    if (selectionStart == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // Without code points the counts are plain char offsets, clamped to the text
                    // bounds.
                    selectionStart = Math.max(selectionStart - beforeDeleteCount, 0);
                    end = Math.min(selectionEnd + afterDeleteCount, text.length());
                }
                // Nothing is deleted unless an EmojiSpan overlaps the range. When one does, the
                // range grows to cover each overlapping span whole and the call returns true.
                EmojiSpan[] spans = text.getSpans(selectionStart, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    // The bounds are clamped again because span positions widen the range past the
                    // scanned values.
                    int deleteStart = Math.max(selectionStart, 0);
                    int deleteEnd = Math.min(end, text.length());
                    // inputConnection must be non-null here; the batch wraps the delete so the
                    // editor sees it as one edit.
                    inputConnection.beginBatchEdit();
                    text.delete(deleteStart, deleteEnd);
                    inputConnection.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    /** Encodes the hex string as unpadded URL-safe Base64. */
    public static String hexToBase64(String hex) {
        // Invalid or odd-length input has already become an empty string, so it returns "" below.
        String normalized = normalizeHex(hex);
        if (normalized.length() == 0) {
            return "";
        }
        // Two hex digits make one byte; for "0a0b0c" the bytes are 10, 11 and 12.
        byte[] array = new byte[normalized.length() / 2];
        int length = normalized.length();
        for (int i = 0; i < length; i += 2) {
            int high = Character.digit(normalized.charAt(i), 16);
            int low = Character.digit(normalized.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                array = new byte[0];
                break;
            }
            array[i / 2] = (byte) ((high << 4) + low);
        }
        if (array.length == 0) {
            return "";
        }
        char[] charArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();
        int length2 = array.length;
        // The capacity equals the unpadded output length: 3 bytes give (12 + 2) / 3 = 4 chars, 1
        // byte gives 2.
        StringBuilder sb = new StringBuilder((length2 * 4 + 2) / 3);
        int index = 0;
        // Each pass takes up to three bytes; a missing second or third byte stays -1, which drops
        // the trailing chars instead of adding '=' padding.
        while (index < length2) {
            int next = index + 1;
            int first = array[index] & 255;
            int second = -1;
            if (next < length2) {
                index += 2;
                second = array[next] & 255;
            } else {
                index = next;
            }
            int third = -1;
            if (index < length2) {
                third = array[index] & 255;
                index++;
            }
            // For bytes 10, 11, 12 the indices are 2, 32, 44 and 12, giving "CgsM".
            sb.append(charArray[first >>> 2]);
            if (second != -1) {
                sb.append(charArray[(first & 3) << 4 | (second >>> 4)]);
                if (third != -1) {
                    sb.append(charArray[((second & 15) << 2) | (third >>> 6)]);
                    sb.append(charArray[third & 63]);
                } else {
                    sb.append(charArray[(second & 15) << 2]);
                }
            } else {
                sb.append(charArray[(first & 3) << 4]);
            }
        }
        return sb.toString();
    }

    public static String normalizeHex(String hex) {
        if (hex == null || StringsKt.isBlank(hex)) {
            return "";
        }
        // Dashes and spaces are dropped before checking, so "AB-cd" becomes "abcd".
        String compact = StringsKt.trim(StringsKt.replace(StringsKt.replace(hex, "-", "", false), " ", "", false)).toString();
        String lowerCase = compact.toLowerCase(Locale.ROOT);
        for (int i = 0; i < lowerCase.length(); i++) {
            char charAt = lowerCase.charAt(i);
            // ':' is one past '9' and 'g' one past 'f', so any char outside 0-9 and a-f rejects
            // the whole string.
            if (('0' > charAt || charAt >= ':') && ('a' > charAt || charAt >= 'g')) {
                return "";
            }
        }
        // An odd digit count cannot form whole bytes, so it is rejected too.
        if (lowerCase.length() % 2 != 0) {
            return "";
        }
        return lowerCase;
    }

    /** Accepts a 32-digit hex id, or a Base64 form of 16 bytes that is turned into hex. */
    public static String normalizeUuid(String uuid) {
        if (StringsKt.isBlank(uuid)) {
            return "";
        }
        String trimmed = StringsKt.trim(uuid).toString();
        String hex = normalizeHex(trimmed);
        // A clean 32-digit hex string is returned at once, even if it would also decode as Base64.
        if (hex.length() <= 0 || hex.length() != 32) {
            boolean isBlank = StringsKt.isBlank(trimmed);
            byte[] decoded;
            if (!isBlank) {
                String base64 = StringsKt.trim(trimmed).toString();
                int[] lookup = new int[128];
                for (int i = 0; i < 128; i++) {
                    lookup[i] = -1;
                }
                char[] charArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();
                int length = charArray.length;
                for (int i = 0; i < length; i++) {
                    lookup[charArray[i]] = i;
                }
                // Char codes 43 and 47 are '+' and '/', so the standard Base64 alphabet decodes
                // here as well as the URL-safe one.
                lookup[43] = 62;
                lookup[47] = 63;
                ArrayList bytes = new ArrayList();
                int charCount = base64.length();
                int buffer = 0;
                int bits = 0;
                // Decoding stops at the first '=' and skips any char outside the lookup, including
                // non-ASCII. Twenty-two Base64 chars carry 132 bits, giving 16 bytes with 4 bits
                // left over.
                for (int i = 0; i < charCount; i++) {
                    char charAt = base64.charAt(i);
                    if (charAt == '=') {
                        break;
                    }
                    if (charAt < 128) {
                        int value = lookup[charAt];
                        if (value >= 0) {
                            // Older bits in buffer may overflow out, but only the low bits are
                            // read because bits stays below 8 after each byte is taken.
                            buffer = (buffer << 6) | value;
                            bits += 6;
                            if (bits >= 8) {
                                bits -= 8;
                                bytes.add(Byte.valueOf((byte) ((buffer >>> bits) & 255)));
                            }
                        }
                    }
                }
                decoded = CollectionsKt.toByteArray(bytes);
            } else {
                decoded = new byte[0];
            }
            // Only a 16-byte result is accepted, written as 32 lowercase hex digits.
            if (decoded.length == 16) {
                StringBuilder sb = new StringBuilder(decoded.length * 2);
                int byteCount = decoded.length;
                for (int i = 0; i < byteCount; i++) {
                    byte value = decoded[i];
                    sb.append("0123456789abcdef".charAt((value & 255) >>> 4));
                    sb.append("0123456789abcdef".charAt(value & 15));
                }
                String hexString = sb.toString();
                if (hexString.length() == 32) {
                    return hexString;
                }
            }
            // When the decode fails, valid hex of another even length is still returned as is;
            // otherwise the result is empty.
            if (hex.length() <= 0) {
                return "";
            }
        }
        return hex;
    }

    public static ChannelDrmConfig parseClearKeyLicense(String text) {
        if (text == null || StringsKt.isBlank(text)) {
            return ChannelDrmConfig.DEFAULT;
        }
        String trimmed = StringsKt.trim(text).toString();
        LinkedHashMap keyPairs = new LinkedHashMap();
        // Commas, semicolons and line breaks all separate entries, so "kid1:key1, kid2:key2" gives
        // two pairs.
        Iterable parts = StringsKt.split(trimmed, new char[]{',', ';', '\n', '\r'}, false, 0);
        ArrayList trimmedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : (Iterable<String>) parts) {
            trimmedParts.add(StringsKt.trim(part).toString());
        }
        ArrayList nonEmptyParts = new ArrayList();
        int size = trimmedParts.size();
        for (int i = 0; i < size; i++) {
            Object next = trimmedParts.get(i);
            if (((String) next).length() > 0) {
                nonEmptyParts.add(next);
            }
        }
        int count = nonEmptyParts.size();
        for (int i = 0; i < count; i++) {
            String pair = (String) nonEmptyParts.get(i);
            // Only the first ':' splits an entry, and both sides must be non-empty.
            int separatorIndex = StringsKt.indexOf(pair, ':', 0, false);
            if (separatorIndex > 0 && separatorIndex < pair.length() - 1) {
                String keyIdPart = pair.substring(0, separatorIndex);
                String keyId = normalizeUuid(keyIdPart);
                String keyPart = pair.substring(separatorIndex + 1);
                String key = normalizeUuid(keyPart);
                // A pair is kept only when both sides normalize; a repeated key id keeps its first
                // position but takes the later key.
                if (keyId.length() > 0 && key.length() > 0) {
                    keyPairs.put(keyId, key);
                }
            }
        }
        if (!keyPairs.isEmpty()) {
            return new ChannelDrmConfig(DrmScheme.CLEARKEY, null, null, keyPairs, 38);
        }
        // When no entry survives, the default config is returned rather than an empty ClearKey
        // one.
        return ChannelDrmConfig.DEFAULT;
    }

    @Override
    public void onDiagnosticReceived(int diagnosticCode, Object diagnosticDetail) {
    }

    @Override
    public void onCloseMenu(MenuBuilder item, boolean checked) {
    }

    @Override
    public ViewModel create(Class modelClass) {
        // The requested model class is not checked; type 3 gets a RetainedStateViewModel and every
        // other type a DefaultViewModel.
        switch (this.type) {
            case 3:
                return new RetainedStateViewModel(true);
            default:
                return new DefaultViewModel();
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder item) {
        // Returning false reports that this callback did not handle the submenu.
        return false;
    }

    @Override
    public void onResultReceived(int what, Object detail) {
        String message;
        // Instances with type 10 ignore every result.
        if (this.type == 10) {
            return;
        }
        switch (what) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            // Code 9 and unknown codes share the empty message.
            case 9:
            default:
                message = "";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Only codes 6, 7 and 8 are logged, as errors. For these codes detail must be a Throwable or
        // null, or the cast throws.
        if (what == 6 || what == 7 || what == 8) {
            Log.e("ProfileInstaller", message, (Throwable) detail);
        }
    }

    public DrmKeyParser(StorageHost storageHost) {
        // The storage host argument is not read; only the type is set.
        this.type = 1;
    }

    public DrmKeyParser(View view) {
        this.type = 14;
        // API 30 is Android 11. Older versions get a KeyboardControllerApi20 instead.
        if (Build.VERSION.SDK_INT >= 30) {
            // The controller built here is not kept in any field of this object.
            new KeyboardControllerApi30(15, view).view = view;
        } else {
            new KeyboardControllerApi20(15, view);
        }
    }
}
