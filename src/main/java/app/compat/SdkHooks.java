package app.compat;

import android.os.ext.SdkExtensions;

/** The SDK extension versions of the device (SdkExtensions, Android 11 and later). */
public final class SdkHooks {
    public static final SdkHooks INSTANCE = new SdkHooks();

    private SdkHooks() {
    }

    public int requireApi(int extension) {
        return SdkExtensions.getExtensionVersion(extension);
    }
}
