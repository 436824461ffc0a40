package app.model2;

/**
 * A field error: source is the field name, target the message.
 */
public class Link {
    public String source;
    public String target;
}
