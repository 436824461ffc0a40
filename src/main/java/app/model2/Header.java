package app.model2;

/**
 * A field error: title is the field name, subtitle the message.
 */
public class Header {
    public String title;
    public String subtitle;
}
