package m0;

import android.view.View;

import androidx.core.view.ViewCompat;

/** core's ViewCompat: a tells whether the view has a click listener. */
public final class z_2 {
    public static boolean a(View view) {
        return ViewCompat.hasOnClickListeners(view);
    }
}
