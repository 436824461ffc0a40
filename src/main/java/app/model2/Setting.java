package app.model2;

import java.io.Serializable;

/**
 * A prior licence: its number, expiry date and state, whether the system suggested it, whether
 * the driver selected it and whether its row is selected.
 */
public class Setting implements Serializable {
    public String licenseNumber;
    public String expiryDate;
    public String state;
    public boolean systemSuggested;
    public boolean driverSelected;
    public boolean selected;
}
