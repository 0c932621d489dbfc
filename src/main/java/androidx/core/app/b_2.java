package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

/** core's AppOpsManagerCompat.Api23Impl. */
public final class b_2 {
    /** The app op behind a permission, or null when it has none. */
    public static String d(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T a(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static int c(AppOpsManager appOpsManager, String op, String proxiedPackageName) {
        return appOpsManager.noteProxyOpNoThrow(op, proxiedPackageName);
    }
}
