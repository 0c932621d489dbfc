package app.compat;

import android.os.Build;

import java.util.Locale;

import u3.h_2;

public abstract class ApiLevels {
    static {
        int sdkInt = Build.VERSION.SDK_INT;
        SdkHooks sdkHooks = SdkHooks.INSTANCE;
        if (sdkInt >= 30) {
            sdkHooks.requireApi(30);
        }
        if (sdkInt >= 30) {
            sdkHooks.requireApi(31);
        }
        if (sdkInt >= 30) {
            sdkHooks.requireApi(33);
        }
        if (sdkInt >= 30) {
            sdkHooks.requireApi(1000000);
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
        h_2.d("CODENAME", codename);
        if ("".equals(codename)) {
            return false;
        } else {
            Locale locale = Locale.ROOT;
            String upperCodename = codename.toUpperCase(locale);
            h_2.d("this as java.lang.String).toUpperCase(Locale.ROOT)", upperCodename);
            String upperTarget = "Tiramisu".toUpperCase(locale);
            h_2.d("this as java.lang.String).toUpperCase(Locale.ROOT)", upperTarget);
            return upperCodename.compareTo(upperTarget) >= 0;
        }
    }
}
