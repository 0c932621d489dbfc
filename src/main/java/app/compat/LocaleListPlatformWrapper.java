/*
 * Wraps a platform LocaleList and hands equals and hashCode to it, so two wrappers around equal
 * lists are equal and hash alike.
 */
package app.compat;

import android.os.LocaleList;

/** core's LocaleListPlatformWrapper: the platform locale list behind a LocaleListCompat. */
public final class LocaleListPlatformWrapper {
    public final LocaleList localeList;

    public LocaleListPlatformWrapper(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public final boolean equals(Object other) {
        return this.localeList.equals(((LocaleListPlatformWrapper) other).localeList);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }
}
