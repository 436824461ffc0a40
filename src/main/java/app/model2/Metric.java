package app.model2;

/**
 * A recap request: name holds the dotco name, type the division name, value the hire date, unit
 * the title.
 */
public class Metric {
    public String id;
    public String name;
    public String type;
    public String value;
    public String unit;
}
