/*
 * An id and value pair of strings, both starting null.
 */
package app.model2;

public class Choice {
    public String id;
    public String value;
}
