/*
 * Five public int arrays of attribute resource ids, each stored in ascending order.
 */
package app.attrs;

public abstract class AttributeIds {
    /**
     * The array references are final but their elements can still be written, so code changing an
     * entry changes it for every reader.
     */
    public static final int[] attrsFirst = {16843173, 16843551, 16844359, 2130968624, 2130969204};
    public static final int[] attrsSecond = {2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102};
    public static final int[] attrsThird = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969094, 2130969103, 2130969104, 2130969105, 2130969834};
    public static final int[] attrsFourth = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrsFifth = {16843173, 16844052};
}
