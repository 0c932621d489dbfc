package k0;

import android.icu.util.ULocale;

import java.util.Locale;

/** core's ICUCompat.Api24Impl: b is the ICU locale, a adds its likely subtags, c is its script. */
public final class c_2 {
    public static ULocale b(Locale locale) {
        return ULocale.forLocale(locale);
    }

    public static ULocale a(Object locale) {
        return ULocale.addLikelySubtags((ULocale) locale);
    }

    public static String c(Object locale) {
        return ((ULocale) locale).getScript();
    }
}
