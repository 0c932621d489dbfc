/*
 * Parses BCP 47 language tags into Locales and decides whether two locales count as matching.
 */
package app.compat;

import java.util.Locale;

import android.icu.util.ULocale;

public abstract class LocaleMatcher {
    /**
     * Both entries equal the empty locale, so a locale equal to it never matches a different
     * locale.
     */
    public static final Locale[] ROOT_LOCALES = new Locale[]{new Locale("", ""), new Locale("", "")};

    public static Locale parseLanguageTag(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }

    public static boolean localesMatch(Locale a, Locale b) {
        // Different languages never match. For the same language, both locales are expanded with
        // likely subtags and compared by script. If a's likely script is empty, a matches when it
        // has no country or both countries agree. Example: en-US and en-GB both expand to Latn, so
        // they match.
        if (!a.equals(b)) {
            if (a.getLanguage().equals(b.getLanguage())) {
                Locale[] rootLocales = ROOT_LOCALES;
                for (Locale locale : rootLocales) {
                    if (locale.equals(a)) {
                        return false;
                    }
                }
                for (Locale locale : rootLocales) {
                    if (locale.equals(b)) {
                        return false;
                    }
                }
                String script = ULocale.addLikelySubtags(ULocale.forLocale(a)).getScript();
                if (script.isEmpty()) {
                    String country = a.getCountry();
                    return country.isEmpty() || country.equals(b.getCountry());
                }
                return script.equals(ULocale.addLikelySubtags(ULocale.forLocale(b)).getScript());
            }
            return false;
        }
        return true;
    }
}
