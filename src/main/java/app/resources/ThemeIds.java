/*
 * One int constant equal to its name's hex: 0x7f140122 is 2132017442.
 */
package app.resources;

public final class ThemeIds {
    public static final int theme_7f140122=2132017442;
}
