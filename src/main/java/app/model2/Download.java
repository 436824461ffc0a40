package app.model2;

import java.io.Serializable;

/**
 * A recap hours row: its day, date, time and source.
 */
public class Download implements Serializable {
    public String day;
    public String date;
    public String time;
    public String source;
}
