package c0;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** core's ContextCompat: a is the colour of a colour resource under the context's theme. */
public final class d_2 {
    public static int a(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
