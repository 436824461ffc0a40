package app.model2;

/**
 * A custom message: its title and text.
 */
public class Profile {
    public String title;
    public String message;
}
