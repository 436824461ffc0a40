package app.model2;

import java.io.Serializable;

/**
 * A standard app: start holds the file path, id the icon image, end the subtitle.
 */
public class Schedule implements Serializable {
    public String title;
    public String start;
    public String id;
    public String end;
}
