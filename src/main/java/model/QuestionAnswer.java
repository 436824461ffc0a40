/*
 * One question's answer with its entity and record ids, a rejection comment and three flags.
 */
package model;

public class QuestionAnswer {
    public String answer;
    public String entityId;
    public String rejectionComment;
    public String recordId;
    public boolean readonly;
    public boolean systemSuggested;
    public boolean driverSelected;
}
