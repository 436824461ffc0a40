/*
 * Holds one text string, which stays null until it is assigned.
 */
package app.model2;

public class Caption {
    public String text;
}
