/*
 * Provides two static Context lookups. checkSelfPermission requires the runtime permission and,
 * when the permission maps to one, its app op to be allowed. getColorStateList keeps XML-inflated
 * lists in ColorStateListCache.CACHES, keyed by Resources and Theme and then by resource id, and
 * reads or writes that cache only under ColorStateListCache.LOCK. Plain color values and failed
 * inflations go to Resources.getColorStateList and are not cached.
 */
package core.content;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.Objects;
import java.util.WeakHashMap;

public abstract class ContextLookups {
    public static final Object a = null;

    /**
     * Returns PERMISSION_GRANTED, PERMISSION_DENIED, or -2 when the permission is held but its app
     * op is not allowed. The pid and uid are this process's own.
     */
    public static int checkSelfPermission(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();

        //  Check if the permission has been granted at all.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }

        // Only a permission that maps to an app op needs the extra check
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }

        // Figure out the package name if it is unspecified
        if (packageName == null) {
            // With no package name, the first package registered for this uid is used, and a uid
            // with no packages is treated as denied.
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }

        // Checking on behalf of this app itself
        int mode;
        int myUid = Process.myUid();
        String myPkg = context.getPackageName();
        if (myUid == uid && Objects.equals(myPkg, packageName)) {
            // From API 29 the op is read with checkOpNoThrow, which does not record an access. It
            // is read first for Binder.getCallingUid(), then, only if that is allowed, for this
            // process under its op package name, and the last result read decides.
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                int attributedOpMode = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                if (attributedOpMode == AppOpsManager.MODE_ALLOWED) {
                    attributedOpMode = appOpsManager.checkOpNoThrow(op, Process.myUid(),
                            context.getOpPackageName());
                }
                mode = attributedOpMode;
            } else {
                // Before API 29, and in the else branch below, noteProxyOpNoThrow is used, which
                // records the access as well as returning the mode.
                mode =
                        ContextCompat.getSystemService(context, AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
            }
        } else {
            mode = ContextCompat.getSystemService(context, AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
        }
        // -2: denied by the app op
        return mode == AppOpsManager.MODE_ALLOWED ? PackageManager.PERMISSION_GRANTED : -2;
    }

    /**
     * The lock is held only for the lookup and for the store, not while the value is resolved or
     * inflated.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateListCacheKey resourceKey;
        ColorStateList csl;

        resourceKey = new ColorStateListCacheKey(resources, theme);
        synchronized (ColorStateListCache.LOCK) {
            csl = null;
            final SparseArray<ColorStateListCacheEntry> themedColorStateLists =
                    ColorStateListCache.CACHES.get(resourceKey);
            if (themedColorStateLists != null && themedColorStateLists.size() > 0) {
                final ColorStateListCacheEntry entry = themedColorStateLists.get(id);
                if (entry != null) {
                    // A hit needs the stored configuration to equal the current one and the stored
                    // theme hash to match: 0 for a null theme, otherwise theme.hashCode(). A
                    // mismatching entry is removed so the id is resolved again.
                    if (entry.configuration.equals(resources.getConfiguration())
                            && ((theme == null && entry.themeHash == 0)
                            || (theme != null && entry.themeHash == theme.hashCode()))) {
                        // The configuration matches, so return it
                        csl = entry.value;
                    } else {
                        // Configuration does not match. Remove so that we look again
                        themedColorStateLists.remove(id);
                    }
                }
            }
        }

        if (csl != null) {
            return csl;
        }

        // The TypedValue is reused per thread and overwritten by each getValue call, so it must
        // not be kept past this method.
        final ThreadLocal<TypedValue> typedValueCache = ColorStateListCache.TEMP_TYPED_VALUE;
        TypedValue value = typedValueCache.get();
        if (value == null) {
            value = new TypedValue();
            typedValueCache.set(value);
        }
        resources.getValue(id, value, true);
        // Only values outside the color int range are parsed as XML. For example, a color resource
        // that resolves to an ARGB int skips parsing and leaves csl null, so the framework answers
        // it at the end and nothing is cached.
        if (value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
            // Parse the Color State List from the XML resource
            final XmlResourceParser parser = resources.getXml(id);

            try {
                csl = ColorStateListInflaterCompat.createFromXml(resources, parser, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }

        if (csl != null) {
            // Cache the ColorStateList
            synchronized (ColorStateListCache.LOCK) {
                final WeakHashMap<ColorStateListCacheKey, SparseArray<ColorStateListCacheEntry>> themeCsl = ColorStateListCache.CACHES;
                SparseArray<ColorStateListCacheEntry> entries = themeCsl.get(resourceKey);
                if (entries == null) {
                    entries = new SparseArray<>();
                    themeCsl.put(resourceKey, entries);
                }
                // Two threads missing the same id can both inflate, and append then stores the
                // later list over the earlier one.
                entries.append(
                        id, new ColorStateListCacheEntry(csl, resourceKey.resources.getConfiguration(), theme));
            }
        } else {
            csl = resources.getColorStateList(id, theme);
        }
        return csl;
    }
}
