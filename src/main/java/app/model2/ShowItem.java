/*
 * Carries a division's ids, names, studio, contact details, supervisor and dotco, all as public
 * strings that start null.
 */
package app.model2;

/**
 * A division (show) as the division search returns it.
 */
public class ShowItem {
    public String id;
    public String value;
    public String verifyDivision;
    public String ext;
    public String studioId;
    public String studio;
    public String ci;
    public String address;
    public String contact;
    public String phone;
    public String fax;
    public String supervisorName;
    public String displayName;
    public String external;
    public String dotcoId;
    public String dotcoName;
    public String supervisor;

    /**
     * Returns value, so any list or adapter that labels items through toString shows this text.
     * When value is null, toString returns null.
     */
    @Override
    public String toString() {
        return value;
    }
}
