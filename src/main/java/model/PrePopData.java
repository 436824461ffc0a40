package model;

import java.io.Serializable;

import app.model.DutyStatusDetail;

/**
 * The values a duty status form starts with: date and time, location, remark and the outside-city
 * details. The public fields are the texts of a popup shown on the recap screens.
 */
public class PrePopData implements Serializable {
    private final String dateTime;
    private final String location;
    private final String remark;
    private final DutyStatusDetail locationDetail;

    public String id;
    public String key;
    public String title;
    public String message;
    public String firstButtonText;
    public String secondButtonText;
    public String button1Text;
    public String button2Text;
    public String cancelText;
    public String confirmText;

    public PrePopData(String dateTime, String location, String remark, DutyStatusDetail locationDetail) {
        this.dateTime = dateTime;
        this.location = location;
        this.remark = remark;
        this.locationDetail = locationDetail;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getLocation() {
        return location;
    }

    public String getRemark() {
        return remark;
    }

    public DutyStatusDetail getLocationDetail() {
        return locationDetail;
    }

    public DutyStatusDetail getLocationInfo() {
        return locationDetail;
    }
}
