package app.model;

/**
 * A row of the form and manner error list: type is "header", "heading" or "errors".
 */
public class FormErrorItem {
    public String type;
    public String text;
}
