/*
 * Holds only static int arrays and no methods; the class is abstract and is used through its
 * fields alone.
 */
package app.ui.attrs;

public abstract class StyleableAttrs {
    // holds arrays used for styleable attributes

    public static final int[] EMPTY_ARRAY_A = new int[0];
    /**
     * final fixes only the reference: every reader gets the same array object, and a write to one
     * of its elements would be seen by all of them.
     */
    public static final int[] ANDROID_ATTRS_B = new int[]{16842931};
    public static final int[] ANDROID_ATTRS_C = new int[]{16843071};
    /**
     * Each non-empty array lists its values in ascending order, and inserting a value moves every
     * later element to a higher index.
     */
    public static final int[] ATTRS_D = new int[]{
            2130968652,
            2130968659,
            2130968814,
            2130969119,
            2130969647,
            2130969798
    };
    /**
     * Each empty array is its own instance, so EMPTY_ARRAY_A == EMPTY_ARRAY_E is false even though
     * both have length 0; there are ten such empty fields.
     */
    public static final int[] EMPTY_ARRAY_E = new int[0];
    public static final int[] ATTRS_F = new int[]{
            16843033,
            2130969613,
            2130969781,
            2130969782
    };
    public static final int[] ATTRS_G = new int[]{
            16843074,
            2130969774,
            2130969775,
            2130969776
    };
    /**
     * With seven entries, this is the longest array in the class.
     */
    public static final int[] ANDROID_ATTRS_H = new int[]{
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };
    public static final int[] EMPTY_ARRAY_I = new int[0];
    public static final int[] EMPTY_ARRAY_J = new int[0];
    public static final int[] ATTRS_K = new int[]{2130968623};
    public static final int[] ATTRS_L = new int[]{
            16843016,
            2130968759,
            2130968760,
            2130968761
    };
    public static final int[] ATTRS_M = new int[]{
            16843015,
            2130968727,
            2130968736,
            2130968737
    };
    public static final int[] EMPTY_ARRAY_N = new int[0];
    public static final int[] ANDROID_ATTRS_O = new int[]{
            16843436,
            16843437
    };
    public static final int[] ANDROID_ATTRS_P = new int[]{
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };
    public static final int[] EMPTY_ARRAY_Q = new int[0];
    public static final int[] EMPTY_ARRAY_R = new int[0];
    /**
     * 16843126 appears here and in ATTRS_V, at index 0 here and index 1 there, so one value can
     * sit at a different index in each array.
     */
    public static final int[] ATTRS_S = new int[]{
            16843126,
            16843465,
            2130969454
    };
    public static final int[] ATTRS_T = new int[]{
            2130969456,
            2130969463
    };
    public static final int[] EMPTY_ARRAY_U = new int[0];
    public static final int[] ATTRS_V = new int[]{
            16842930,
            16843126,
            16843131,
            16843362,
            2130969493
    };
    public static final int[] EMPTY_ARRAY_W = new int[0];
    public static final int[] EMPTY_ARRAY_X = new int[0];
    public static final int[] ATTRS_Y = new int[]{
            16842752,
            16842970,
            2130969458,
            2130969461,
            2130969757
    };
    public static final int[] ATTRS_Z = new int[]{
            16842964,
            2130968661,
            2130968662
    };
    /**
     * 16842960 also appears in ANDROID_ATTRS_P, at index 1 there and index 0 here.
     */
    public static final int[] ATTRS_AA = new int[]{
            16842960,
            16842994,
            16842995
    };
}
