package m0;

import android.view.View;

import androidx.core.view.ViewCompat;

/** core's ViewCompat: i is the view's elevation. */
public final class g0_2 {
    public static float i(View view) {
        return ViewCompat.getElevation(view);
    }
}
