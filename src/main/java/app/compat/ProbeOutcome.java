package app.compat;

import android.os.LocaleList;

/** core's LocaleListPlatformWrapper: the platform locale list behind a LocaleListCompat. */
public final class ProbeOutcome {
    public final LocaleList localeList;

    public ProbeOutcome(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public final boolean equals(Object other) {
        return this.localeList.equals(((ProbeOutcome) other).localeList);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }
}
