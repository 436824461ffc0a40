/*
 * Int constants equal to their names' hex suffixes: 0x7f0b0011 is 2131427345.
 */
package app.resources;

public final class StringIds {
    public static final int string_7f0b0011=2131427345;
    public static final int string_7f0b0013=2131427347;
}
