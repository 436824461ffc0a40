package app.model2;

/**
 * A custom message: id holds the title, name the message.
 */
public class Profile {
    public String id;
    public String name;
}
