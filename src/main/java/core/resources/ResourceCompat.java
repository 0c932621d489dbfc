package core.resources;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** A colour resource resolved against the context's theme. */
public final class ResourceCompat {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
