/*
 * Two strings, first and second. Summary uses this type for the labels of its two buttons.
 */
package app.model2;

public class Pair2 {
    public String first;
    public String second;
}
