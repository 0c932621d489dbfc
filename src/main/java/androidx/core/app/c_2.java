package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

/** core's AppOpsManagerCompat.Api29Impl. */
public final class c_2 {
    public static AppOpsManager c(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static int a(AppOpsManager appOpsManager, String op, int uid, String packageName) {
        return appOpsManager.checkOpNoThrow(op, uid, packageName);
    }

    public static String b(Context context) {
        return context.getOpPackageName();
    }
}
