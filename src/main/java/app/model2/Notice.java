package app.model2;

import java.io.Serializable;

/**
 * Recap hours totals: the available hours, the total hours and the 70 or 80 rule.
 */
public class Notice implements Serializable {
    public String availableRecapHours;
    public String totalRecapHours;
    public String cycleRule;
}
