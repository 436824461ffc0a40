package app.model2;

/**
 * A field error: name is the field name, email the message.
 */
public class Owner {
    public String name;
    public String email;
}
