/*
 * A serializable set of licence strings, including CDL and first commercial licence dates. Number,
 * expiration and licenseState sit beside licenseNumber, expiryDate and state, and nothing here
 * links them. Every field starts null.
 */
package app.model2;

import java.io.Serializable;

public class License implements Serializable {
    public String licenseNumber;
    public String expiryDate;
    public String state;
    public String licenseClass;
    public String heldMoreThan1Year;
    public String cdlNonCdl;
    public String isCdlPriorTo;
    public String monthYearCdlReceivedOn;
    public String cdlReceivedOnDay;
    public String monthYearFirstCommLic;
    public String stateFull;
    public String driverName;
    public String otherClass;
    public String number;
    public String expiration;
    public String licenseState;
}
