/*
 * A plain key and value pair of strings, both null until set.
 */
package app.model2;

public class Attribute {
    public String key;
    public String value;
}
