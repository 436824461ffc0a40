/*
 * Holds one inspection option's start and end date, time and location, its save key and its
 * checked text. Every field except the checked text is fixed at construction, so setStatus is the
 * only way an item changes after it is built.
 */
package model;

import java.io.Serializable;

/**
 * A pre/post trip inspection option. Its status is the "is_checked" text, "1" or "0".
 */
public class PtiItem implements Serializable {
    private final String startDate;
    private final String startTime;
    private final String startLocation;
    private final String endDate;
    private final String endTime;
    private final String endLocation;
    private final String saveKey;
    /**
     * This is the only non-final field; setStatus replaces it, and getIsChecked and getStatus both
     * read it.
     */
    private String isChecked;

    public PtiItem(String startDate, String startTime, String startLocation, String endDate, String endTime,
                   String endLocation, String saveKey, String isChecked) {
        this.startDate = startDate;
        this.startTime = startTime;
        this.startLocation = startLocation;
        this.endDate = endDate;
        this.endTime = endTime;
        this.endLocation = endLocation;
        this.saveKey = saveKey;
        this.isChecked = isChecked;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public String getIsChecked() {
        return isChecked;
    }

    /**
     * Returns the same field as getIsChecked, so the two getters can never disagree.
     */
    public String getStatus() {
        return isChecked;
    }

    /**
     * The text is stored as given, with no check against "1" or "0"; both getters return exactly
     * what was passed here.
     */
    public void setStatus(String status) {
        this.isChecked = status;
    }
}
