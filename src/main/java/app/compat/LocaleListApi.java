package app.compat;

import android.os.LocaleList;

import java.util.Locale;

/** core's LocaleListCompat.Api24Impl: platform locale lists. */
public final class LocaleListApi {
    public static LocaleList createEmpty() {
        return LocaleList.getEmptyLocaleList();
    }

    public static LocaleList forLocales(Locale[] locales) {
        return new LocaleList(locales);
    }
}
