/*
 * Wraps a platform LocaleList built from a comma-separated tag string, and returns the shared
 * EMPTY instance for null or empty input. Equality goes through the wrapper, while hashing and
 * text use the wrapper's localeList.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY;
    public final LocaleListPlatformWrapper impl;

    static {
        LocaleList localeList = LocaleList.getEmptyLocaleList();
        EMPTY = new LocaleListCompat(new LocaleListPlatformWrapper(localeList));
    }

    public LocaleListCompat(LocaleListPlatformWrapper impl) {
        this.impl = impl;
    }

    public static LocaleListCompat forLanguageTags(String tags) {
        if (tags != null && !tags.isEmpty()) {
            // A limit of -1 keeps trailing empty parts, so "en,fr," gives three entries, the last
            // parsed from an empty tag. Duplicate locales make LocaleList's constructor throw
            // IllegalArgumentException.
            String[] parts = tags.split(",", -1);
            int length = parts.length;
            Locale[] locales = new Locale[length];

            for (int index = 0; index < length; ++index) {
                locales[index] = LocaleMatcher.parseLanguageTag(parts[index]);
            }

            return new LocaleListCompat(new LocaleListPlatformWrapper(new LocaleList(locales)));
        } else {
            return EMPTY;
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Null and any other type return false; otherwise the two wrappers decide.
        if (other instanceof LocaleListCompat) {
            LocaleListPlatformWrapper otherImpl = ((LocaleListCompat) other).impl;
            if (this.impl.equals(otherImpl)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return this.impl.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.impl.localeList.toString();
    }
}
