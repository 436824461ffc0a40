/*
 * A request row with its dotco, division, position, dates and ids. Only fees starts as an empty
 * string; every other field starts null.
 */
package app.model2;

import java.io.Serializable;

public class AppRequest implements Serializable {
    public String id;
    public String dotcoName;
    public String divisionName;
    public String position;
    public String requestDate;
    public String submitId;
    public String requestType;
    public String isRejected;
    public String fees = "";
}
