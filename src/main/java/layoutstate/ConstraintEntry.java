package layoutstate;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * One Constraint, Guideline or Barrier element of a ConstraintSet: each block keeps the attributes
 * read from its XML element; customAttributes maps attribute names to their values.
 */
public class ConstraintEntry {
    /**
     * -1 until an android:id is read.
     */
    public int viewId = -1;
    public final Block layout = new Block();
    public final Block motion = new Block();
    public final Block propertySet = new Block();
    public final Block transform = new Block();
    public final HashMap<String, String> customAttributes = new HashMap<>();

    /** The attributes of one element. */
    public static class Block {
        public boolean isGuideline;
        public int helperType = -1;
        /**
         * Raw attribute strings by name; a repeated name keeps the last value.
         */
        public final HashMap<String, String> values = new HashMap<>();

        /**
         * context is not used; every attribute is copied unparsed.
         */
        public void fill(Context context, AttributeSet attrs) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                values.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
            }
        }
    }
}
