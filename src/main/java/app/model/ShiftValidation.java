/*
 * Keeps the call bounds and the optional wrap bounds as whole strings and splits each one on
 * demand into a date part and a time part. Several getters return the same split of the same bound
 * under different names. For example, getStartDate, getMinDate and getCallDateMin all return the
 * date part of start.
 */
package app.model;

import java.io.Serializable;

/**
 * The bounds a call time (and a wrap time) may take. Each bound is a date and a time joined by the
 * first space, for example "07/15/2024 08:30 AM".
 */
public class ShiftValidation implements Serializable {
    private final String start;
    private final String end;
    private final String wrapStart;
    private final String wrapEnd;

    public ShiftValidation(String start, String end) {
        // The two-argument form leaves both wrap bounds empty, so every wrap getter then returns
        // an empty string.
        this(start, end, "", "");
    }

    public ShiftValidation(String start, String end, String wrapStart, String wrapEnd) {
        this.start = start;
        this.end = end;
        this.wrapStart = wrapStart;
        this.wrapEnd = wrapEnd;
    }

    /**
     * Returns everything before the first space, or the whole string when it has no space. For
     * example, "07/15/2024 08:30 AM" gives "07/15/2024". A null bound throws NullPointerException.
     */
    private static String datePart(String dateTime) {
        int space = dateTime.indexOf(' ');
        return space < 0 ? dateTime : dateTime.substring(0, space);
    }

    /**
     * Returns everything after the first space, so a time that has its own space keeps it. For
     * example, "07/15/2024 08:30 AM" gives "08:30 AM". A bound with no space gives an empty
     * string.
     */
    private static String timePart(String dateTime) {
        int space = dateTime.indexOf(' ');
        return space < 0 ? "" : dateTime.substring(space + 1);
    }

    public String getStartDate() {
        return datePart(start);
    }

    public String getEndDate() {
        return datePart(end);
    }

    public String getMinDate() {
        return datePart(start);
    }

    public String getMinTime() {
        return timePart(start);
    }

    public String getMaxDate() {
        return datePart(end);
    }

    public String getMaxTime() {
        return timePart(end);
    }

    public String getCallDateMin() {
        return datePart(start);
    }

    public String getCallTimeMin() {
        return timePart(start);
    }

    public String getCallDateMax() {
        return datePart(end);
    }

    public String getCallTimeMax() {
        return timePart(end);
    }

    public String getWrapDateMin() {
        return datePart(wrapStart);
    }

    public String getWrapTimeMin() {
        return timePart(wrapStart);
    }

    public String getWrapDateMax() {
        return datePart(wrapEnd);
    }

    public String getWrapTimeMax() {
        return timePart(wrapEnd);
    }
}
