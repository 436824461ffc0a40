/*
 * A static method that takes a string and does nothing with it.
 */
package network;

public class NoOp {
    public static void doNothing(String val) {
    }
}
