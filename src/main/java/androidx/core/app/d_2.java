package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

/** core's NavUtils from API 16: a is the parent activity intent the activity itself gives. */
public final class d_2 {
    public static Intent a(Activity activity) {
        return activity.getParentActivityIntent();
    }
}
