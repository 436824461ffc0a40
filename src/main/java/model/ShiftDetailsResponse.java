package model;

import java.io.Serializable;

/**
 * Today's and yesterday's call time, wrap time and rule set, and whether each may be edited.
 */
public class ShiftDetailsResponse implements Serializable {
    public String todayCallDatetime;
    public String todayWrapDatetime;
    public String todayRuleset;
    public String yesterdayCallDatetime;
    public String yesterdayWrapDatetime;
    public String yesterdayRuleset;
    public String editTodayCallTime;
    public String editTodayWrapTime;
    public String editYesterdayWrapTime;
}
