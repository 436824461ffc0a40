package app.model2;

/**
 * A field error: the name of the field and the message shown for it.
 */
public class Owner {
    public String fieldName;
    public String errorMessage;
}
