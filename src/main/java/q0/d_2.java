package q0;

import android.widget.EdgeEffect;

/** core's EdgeEffectCompat before API 31: a pulls the edge effect. */
public final class d_2 {
    public static void a(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
