/*
 * Index constants are named after the array element they locate: attr_7f040242 is 2 because
 * 0x7f040242 sits third in attrs_7f040230.
 */
package app.resources;

/**
 * Attribute arrays and, for each attribute, its index within its array.
 */
public final class AttrIds {

    /**
     * Elements are values written in decimal; 2130969135 is 0x7f04022f, the fourth entry, index 3.
     */
    public static final int[] attrs_7f04021e = new int[]{
            2130969118,
            2130969119,
            2130969120,
            2130969135
    };
    public static final int attr_7f04021e = 0;
    public static final int attr_7f04021f = 1;
    public static final int attr_7f040220 = 2;
    public static final int attr_7f04022f = 3;

    public static final int[] attrs_7f040230 = new int[]{
            2130969136,
            2130969137,
            2130969154
    };
    public static final int attr_7f040230 = 0;
    public static final int attr_7f040231 = 1;
    public static final int attr_7f040242 = 2;
}
