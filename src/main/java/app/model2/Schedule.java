package app.model2;

/**
 * A standard app: start holds the file path, id the icon image, end the subtitle.
 */
public class Schedule {
    public String title;
    public String start;
    public String id;
    public String end;
}
