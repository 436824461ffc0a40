package mileage;

import java.io.Serializable;
import java.util.ArrayList;

import app.hos.parse.LogEntry;

/**
 * The mileage rows of one day under its title, with the day's total miles.
 */
public class YesterdaySummary implements Serializable {
    private final ArrayList<LogEntry> entries;
    private final String totalMiles;
    private final String title;

    public YesterdaySummary(ArrayList<LogEntry> entries, String totalMiles, String title) {
        this.entries = entries;
        this.totalMiles = totalMiles;
        this.title = title;
    }

    public ArrayList<LogEntry> getEntries() {
        return entries;
    }

    public String getTotalMiles() {
        return totalMiles;
    }

    public String getTitle() {
        return title;
    }
}
