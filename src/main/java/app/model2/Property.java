package app.model2;

/**
 * A condition: name holds the question id, unit the operator.
 */
public class Property {
    public String name;
    public String value;
    public String unit;
}
