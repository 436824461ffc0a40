package model;

import java.io.Serializable;

public class CurrentLicense implements Serializable {
    public String licenseNumber;
    public String expiryDate;
    public String state;
    public String licenseClass;
    public String licenseType;
    public String otherClass;
    public String heldCdl;
    public String cdlPriorFeb2022;
    public String cdlOnDate;
    public String cdlReceivedOn;
    public String lastCdlMonthYear;
}
