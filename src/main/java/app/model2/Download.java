package app.model2;

import java.io.Serializable;

/**
 * A recap hours row: id holds the day, name the date, url the time, size the source.
 */
public class Download implements Serializable {
    public String id;
    public String name;
    public String url;
    public String size;
}
