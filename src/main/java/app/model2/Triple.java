/*
 * Three strings, first, second and third, all null until set.
 */
package app.model2;

public class Triple {
    public String first;
    public String second;
    public String third;
}
