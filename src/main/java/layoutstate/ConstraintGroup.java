package layoutstate;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

/** A ConstraintSet: its constraints by view id. */
public class ConstraintGroup {
    public final HashMap<Integer, ConstraintEntry> constraints = new HashMap<>();

    /** A constraint for the element whose attributes are given, keyed by its android:id. */
    public static ConstraintEntry fromAttributes(Context context, AttributeSet attrs, boolean override) {
        ConstraintEntry entry = new ConstraintEntry();
        // -1 when the element has no android:id resource.
        entry.viewId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -1);
        // Only the layout block is filled; context is used only by it, and override is not read.
        entry.layout.fill(context, attrs);
        return entry;
    }
}
