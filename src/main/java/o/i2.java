package o;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

/** appcompat's ResourceManagerInternal: b() is the shared instance, c() loads a tinted drawable. */
public final class i2 {
    public final ResourceManagerInternal manager;

    public i2(ResourceManagerInternal manager) {
        this.manager = manager;
    }

    public static i2 b() {
        return new i2(ResourceManagerInternal.get());
    }

    public Drawable c(Context context, int id) {
        return this.manager.getDrawable(context, id);
    }
}
