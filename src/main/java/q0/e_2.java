package q0;

import android.widget.EdgeEffect;

import androidx.core.widget.EdgeEffectCompat;

/** core's EdgeEffectCompat from API 31: b is the stretch distance, c pulls and returns what was consumed. */
public final class e_2 {
    public static float b(EdgeEffect edgeEffect) {
        return EdgeEffectCompat.getDistance(edgeEffect);
    }

    public static float c(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement);
    }
}
