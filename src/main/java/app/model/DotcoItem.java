/*
 * Carries the in and out times of one production as plain strings. All fields are public and not
 * final, so callers may change them after construction. The getters return those same fields.
 */
package app.model;

import java.io.Serializable;

/**
 * The in and out times of one production (dotco) within a shift. shiftStart and shiftEnd are the
 * bounds the times may take.
 */
public class DotcoItem implements Serializable {
    public String inTime;
    public String outTime;
    public String inDate;
    public String outDate;
    public String productionName;
    public String productionId;
    public String shiftStart;
    public String shiftEnd;
    public String callDatetime;

    /**
     * Arguments are stored in the order given, with no parsing or checks. Times and dates stay in
     * whatever text form the caller passed.
     */
    public DotcoItem(String inTime, String outTime, String inDate, String outDate, String productionName,
                     String productionId, String shiftStart, String shiftEnd, String callDatetime) {
        this.inTime = inTime;
        this.outTime = outTime;
        this.inDate = inDate;
        this.outDate = outDate;
        this.productionName = productionName;
        this.productionId = productionId;
        this.shiftStart = shiftStart;
        this.shiftEnd = shiftEnd;
        this.callDatetime = callDatetime;
    }

    /**
     * Returns the production name under a company label, since no separate company field exists.
     */
    public String getCompanyName() {
        return productionName;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getInDate() {
        return inDate;
    }

    public String getOutDate() {
        return outDate;
    }
}
