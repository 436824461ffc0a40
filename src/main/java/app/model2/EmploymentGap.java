/*
 * A serializable set of public string fields covering several date pairs in raw, display and
 * numbered forms, division, dotco, show and studio ids and names, a contact flag and suggestion
 * fields. Every field starts null.
 */
package app.model2;

import java.io.Serializable;

public class EmploymentGap implements Serializable {
    public String from;
    public String to;
    public String divisionName;
    public String recordId;
    public String divisionId;
    public String dotcoName;
    public String dotcoId;
    /**
     * These display and numbered date fields sit beside from and to, and nothing here keeps them
     * in step.
     */
    public String fromDateDisplay;
    public String toDateDisplay;
    public String fromDate1;
    public String toDate1;
    public String verifyDivision;
    public String gapId;
    public String startDate;
    public String endDate;
    public String fromDate;
    public String toDate;
    public String displayStart;
    public String displayEnd;
    public String showId;
    public String showName;
    public String showHiddenId;
    public String studioId;
    public String studioName;
    public String studioHidden;
    public String contactRequired;
    public String suggestionCount;
    public String suggestionMonths;
    public String suggestionNames;
}
