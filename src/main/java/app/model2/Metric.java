package app.model2;

/**
 * A recap request: its id, dotco name, division name, hire date and title.
 */
public class Metric {
    public String id;
    public String dotcoName;
    public String divisionName;
    public String hireDate;
    public String title;
}
