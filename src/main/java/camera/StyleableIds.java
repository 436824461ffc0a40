/*
 * Holds int index constants and two int arrays that fit together by position. Each index constant
 * picks an entry from an array, so the arrays' order is part of the contract. A lookup goes
 * through the index constant rather than a literal. The index constants are static final ints, so
 * they can also be used in switch cases.
 */
package camera;

public final class StyleableIds {

    /**
     * attr0 to attr57 are the values 0 to 57 in a row, one for each of the 58 entries of
     * cameraViewAttrs. For example, attr10 is 10, which picks cameraViewAttrs[10], the eleventh
     * value.
     */
    public static final int attr0 = 0;
    public static final int attr1 = 1;
    public static final int attr2 = 2;
    public static final int attr3 = 3;
    public static final int attr4 = 4;
    public static final int attr5 = 5;
    public static final int attr6 = 6;
    public static final int attr7 = 7;
    /**
     * attr0Alt, attr1Alt and attr2Alt repeat the values 0, 1 and 2, which fit the three entries of
     * secondaryAttrs. They sit between the attrN constants, but only their values count, not their
     * order in the file.
     */
    public static final int attr0Alt = 0;
    public static final int attr8 = 8;
    public static final int attr1Alt = 1;
    public static final int attr9 = 9;
    public static final int attr2Alt = 2;
    public static final int attr10 = 10;
    public static final int attr11 = 11;
    public static final int attr12 = 12;
    public static final int attr13 = 13;
    public static final int attr14 = 14;
    public static final int attr15 = 15;
    public static final int attr16 = 16;
    public static final int attr17 = 17;
    public static final int attr18 = 18;
    public static final int attr19 = 19;
    public static final int attr20 = 20;
    public static final int attr21 = 21;
    public static final int attr22 = 22;
    public static final int attr23 = 23;
    public static final int attr24 = 24;
    public static final int attr25 = 25;
    public static final int attr26 = 26;
    public static final int attr27 = 27;
    public static final int attr28 = 28;
    public static final int attr29 = 29;
    public static final int attr30 = 30;
    public static final int attr31 = 31;
    public static final int attr32 = 32;
    public static final int attr33 = 33;
    public static final int attr34 = 34;
    public static final int attr35 = 35;
    public static final int attr36 = 36;
    public static final int attr37 = 37;
    public static final int attr38 = 38;
    public static final int attr39 = 39;
    public static final int attr40 = 40;
    public static final int attr41 = 41;
    public static final int attr42 = 42;
    public static final int attr43 = 43;
    public static final int attr44 = 44;
    public static final int attr45 = 45;
    public static final int attr46 = 46;
    public static final int attr47 = 47;
    public static final int attr48 = 48;
    public static final int attr49 = 49;
    public static final int attr50 = 50;
    public static final int attr51 = 51;
    public static final int attr52 = 52;
    public static final int attr53 = 53;
    public static final int attr54 = 54;
    public static final int attr55 = 55;
    public static final int attr56 = 56;
    public static final int attr57 = 57;

    /**
     * Has three entries, so only the index values 0 to 2 are in range. An index of 3 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] secondaryAttrs = {
            2130969304,
            2130969305,
            2130969306
    };

    /**
     * Holds 58 values that each go up by one, at positions 0 to 57. Inserting, removing or
     * reordering an entry moves every later position, so each attrN after the change would pick a
     * different value unless it is renumbered too.
     */
    public static final int[] cameraViewAttrs = {
            2130968715,
            2130968716,
            2130968717,
            2130968718,
            2130968719,
            2130968720,
            2130968721,
            2130968722,
            2130968723,
            2130968724,
            2130968725,
            2130968726,
            2130968727,
            2130968728,
            2130968729,
            2130968730,
            2130968731,
            2130968732,
            2130968733,
            2130968734,
            2130968735,
            2130968736,
            2130968737,
            2130968738,
            2130968739,
            2130968740,
            2130968741,
            2130968742,
            2130968743,
            2130968744,
            2130968745,
            2130968746,
            2130968747,
            2130968748,
            2130968749,
            2130968750,
            2130968751,
            2130968752,
            2130968753,
            2130968754,
            2130968755,
            2130968756,
            2130968757,
            2130968758,
            2130968759,
            2130968760,
            2130968761,
            2130968762,
            2130968763,
            2130968764,
            2130968765,
            2130968766,
            2130968767,
            2130968768,
            2130968769,
            2130968770,
            2130968771,
            2130968772
    };
}
