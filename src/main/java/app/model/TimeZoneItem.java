package app.model;

import java.io.Serializable;

/**
 * A time zone: its full name and its short form (the offset).
 */
public class TimeZoneItem implements Serializable {
    private final String fullName;
    private final String shortName;

    public TimeZoneItem(String fullName, String shortName) {
        this.fullName = fullName;
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    /** The zone's name, as getFullName(). */
    public String getName() {
        return fullName;
    }
}
