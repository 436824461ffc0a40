package app.carryover.model;

/**
 * A drug and alcohol carryover request.
 */
public class CarryoverItem {
    public String coId;
    public String co_id;
    public String dotcoName;
    public String divisionName;
    public String name;
    public String createdOn;
    public String requestDate;
    public String expirationDate;
    public String expiration;
    public String filePath;
}
