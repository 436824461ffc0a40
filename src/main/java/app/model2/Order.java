package app.model2;

import java.io.Serializable;

/**
 * Driver info of a log: the driver name, mileage, co-driver and rule set.
 */
public class Order implements Serializable {
    public String driverName;
    public String mileage;
    public String coDriver;
    public String ruleSet;
}
