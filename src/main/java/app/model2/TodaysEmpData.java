/*
 * A serializable header, questions and answers twelve and thirteen, today's division and dotco, a
 * rule id and the last shift wrap time, all as strings.
 */
package app.model2;

import java.io.Serializable;

public class TodaysEmpData implements Serializable {
    public String header;
    public String question12;
    public String answer12;
    public String question13;
    public String answer13;
    public String todaysDivision;
    public String todaysDotco;
    public String idRuleOperatingUnderPrevEmployer;
    public String lastShiftWrapTime;
}
