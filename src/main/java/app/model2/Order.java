package app.model2;

import java.io.Serializable;

/**
 * Driver info of a log: id holds the driver name, name the mileage, date the co-driver, status
 * the rule set.
 */
public class Order implements Serializable {
    public String id;
    public String name;
    public String date;
    public String status;
}
