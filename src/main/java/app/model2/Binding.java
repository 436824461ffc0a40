package app.model2;

import java.io.Serializable;

/**
 * A driver account: the driver name and the account's unique id.
 */
public class Binding implements Serializable {
    public String driverName;
    public String uniqId;
}
