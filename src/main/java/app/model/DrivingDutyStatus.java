package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import app.model2.Address;

/**
 * One duty status of the log grid: when and where it starts and ends, its remark and notes, and
 * the popups that editing it may show.
 */
public class DrivingDutyStatus implements Serializable {
    private final String startDatetime;
    private final String endDatetime;
    private final String dutyStatus;
    private final String location;
    private final String startLocation;
    private final String endLocation;
    private final String remarks;
    private final String postTrip;
    private final String preTrip;
    private final String startTime;
    private final String endTime;
    private final String totalTime;
    private final ArrayList<String> travelRemarks;
    private final String minTime;
    private final String maxTime;
    private final DutyStatusDetail startLocationDetail;
    private final DutyStatusDetail endLocationDetail;
    private final String coDriver;
    private final String hasCmv;
    private final String notesMaxLength;
    private final String notes;
    private final ArrayList<Address> dialogList;
    private final String pti;

    public DrivingDutyStatus(String startDatetime, String endDatetime, String dutyStatus, String location,
                             String startLocation, String endLocation, String remarks, String postTrip,
                             String preTrip, String startTime, String endTime, String totalTime,
                             ArrayList<String> travelRemarks, String minTime, String maxTime,
                             DutyStatusDetail startLocationDetail, DutyStatusDetail endLocationDetail,
                             String coDriver, String hasCmv, String notesMaxLength, String notes,
                             ArrayList<Address> dialogList, String pti) {
        this.startDatetime = startDatetime;
        this.endDatetime = endDatetime;
        this.dutyStatus = dutyStatus;
        this.location = location;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.remarks = remarks;
        this.postTrip = postTrip;
        this.preTrip = preTrip;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.travelRemarks = travelRemarks;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.startLocationDetail = startLocationDetail;
        this.endLocationDetail = endLocationDetail;
        this.coDriver = coDriver;
        this.hasCmv = hasCmv;
        this.notesMaxLength = notesMaxLength;
        this.notes = notes;
        this.dialogList = dialogList;
        this.pti = pti;
    }

    public String getDutyStatus() {
        return dutyStatus;
    }

    public String getStatus() {
        return dutyStatus;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    /** The chosen travel remark. */
    public String getSelectedRemarks() {
        return remarks;
    }

    /** The chosen travel remark. */
    public String getTravelRemark() {
        return remarks;
    }

    /** The remarks to choose from; the first is the "select" placeholder. */
    public ArrayList<String> getRemarks() {
        return travelRemarks;
    }

    /** Start time as displayed, for example "08:00". */
    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    /** The earliest time the status may start. */
    public String getMinTime() {
        return minTime;
    }

    /** The latest time the status may end. */
    public String getMaxTime() {
        return maxTime;
    }

    public DutyStatusDetail getStartLocationDetail() {
        return startLocationDetail;
    }

    public DutyStatusDetail getEndLocationDetail() {
        return endLocationDetail;
    }

    /** The outside-city details of the start location. */
    public DutyStatusDetail getDetail() {
        return startLocationDetail;
    }

    public String getCoDriver() {
        return coDriver;
    }

    public String getHasCmv() {
        return hasCmv;
    }

    public String getNotesMaxLength() {
        return notesMaxLength;
    }

    public String getNotes() {
        return notes;
    }

    /** The popups the server sent with this status, matched by their alert logic key. */
    public ArrayList<Address> getDialogList() {
        return dialogList;
    }

    /** "1" when a pre/post trip inspection is recorded for this status. */
    public String getPti() {
        return pti;
    }
}
