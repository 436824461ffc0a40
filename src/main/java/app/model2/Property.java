package app.model2;

/**
 * A condition of a depends_on rule: the question it looks at, the value and the operator.
 */
public class Property {
    public String questionId;
    public String value;
    public String operator;
}
