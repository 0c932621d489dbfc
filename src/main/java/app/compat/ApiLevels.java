/*
 * Answers questions about the platform version. The static block queries SDK extension versions on
 * API 30 and above. isAtLeastTiramisu reports true for API 33 and up, and also for an API 32 build
 * whose codename sorts at or after "Tiramisu".
 */
package app.compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class ApiLevels {
    static {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            SdkExtensions.getExtensionVersion(30);
        }
        if (sdkInt >= 30) {
            SdkExtensions.getExtensionVersion(31);
        }
        if (sdkInt >= 30) {
            SdkExtensions.getExtensionVersion(33);
        }
        if (sdkInt >= 30) {
            SdkExtensions.getExtensionVersion(1000000);
        }
    }

    public static final boolean isAtLeastTiramisu() {
        int i = Build.VERSION.SDK_INT;

        if (i >= 33) {
            return true;
        } else if (i < 32) {
            return false;
        } // check codename

        String codename = Build.VERSION.CODENAME;
        Intrinsics.checkNotNullExpressionValue(codename, "CODENAME");
        if ("".equals(codename)) {
            return false;
        } else {
            Locale locale = Locale.ROOT;
            String upperCodename = codename.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCodename, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            String upperTarget = "Tiramisu".toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperTarget, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            // The comparison is lexicographic on upper-cased text, so a codename of
            // "UpsideDownCake" passes, while "REL" fails because R sorts before T.
            return upperCodename.compareTo(upperTarget) >= 0;
        }
    }
}
