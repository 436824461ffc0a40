package app.model2;

import java.util.ArrayList;

/**
 * A medical card: the driver name and its issue and expiry dates, each with its rejection comment
 * and validations.
 */
public class Journey {
    public String driverName;
    public Destination issueDate;
    public Origin expiryDate;

    public class Destination {
        public String date;
        public String rejectionComment;
        public ArrayList<Attribute> validations = new ArrayList<>();
    }

    public class Origin {
        public String date;
        public String rejectionComment;
        public ArrayList<Attribute> validations = new ArrayList<>();
    }
}
