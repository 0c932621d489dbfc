package m0;

import android.view.View;

import androidx.core.view.ViewCompat;

/** core's ViewCompat: s sets the view's importance for accessibility. */
public final class a0_2 {
    public static void s(View view, int mode) {
        ViewCompat.setImportantForAccessibility(view, mode);
    }
}
