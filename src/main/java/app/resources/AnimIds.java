/*
 * One int constant; 2131623936 is 0x7f0e0000, the hex in its name.
 */
package app.resources;

public final class AnimIds {
    public static final int anim_7f0e0000=2131623936;
}
