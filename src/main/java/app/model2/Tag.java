/*
 * Holds one label string, which stays null until set.
 */
package app.model2;

public class Tag {
    public String label;
}
