/*
 * Carries one duty-status entry across Android Parcels: mostly strings, plus a remarks list, two
 * DutyStatusDetail objects and a list of CustomDialog popups. writeToParcel writes the fields in
 * one fixed sequence, and Creator.createFromParcel reads them back in that same sequence before
 * passing them to the all-field constructor. Getters hand back the stored references. Setters
 * reject null through the Kotlin runtime check, even though the constructor and unparcelling
 * accept null for any field.
 */
package com.velravia.mapp.ixletro.model.commanmodel;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.model.DutyStatusDetail;

public final class DriverDutyStatusListObj implements Parcelable {
    private String startDateTime;
    private String endDateTime;
    private String dutyStatus;
    private String location;
    private String startLocation;
    private String endLocation;
    private String remarks;
    private String postTrip;
    private String preTrip;
    private String startTimeDisplay;
    private String endTimeDisplay;
    private String totalTime;
    /**
     * May be null when built through the constructor or unparcelled from a null list; only
     * setArrRemarks refuses null.
     */
    private ArrayList<String> arrRemarks;
    private String startTimeLimit;
    private String endTimeLimit;
    /**
     * Both DutyStatusDetail fields travel through Java serialization inside the Parcel, so that
     * class must stay Serializable for writeSerializable to accept it.
     */
    private DutyStatusDetail outsideCityObjStartLocation;
    private DutyStatusDetail outsideCityObjEndLocation;
    private String coDriver;
    private String hasCMV;
    private String notesCharLimit;
    private String notes;
    /**
     * writeToParcel calls size() on this list, so it must be non-null whenever the object is
     * parcelled; an empty list is fine and writes a count of 0.
     */
    private ArrayList<CustomDialog> arrCustomDialogPopup;

    /**
     * Returns 0 because no field holds a file descriptor needing special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed sequence that createFromParcel mirrors step by step.
     * Inserting, removing or reordering a write here without the same change there shifts every
     * later read onto the wrong value.
     */
    @Override
    public void writeToParcel (Parcel out, int flags) {
        out.writeString(startDateTime);
        out.writeString(endDateTime);
        out.writeString(dutyStatus);
        out.writeString(location);
        // A null string is written as a marker that readString turns back into null.
        out.writeString(startLocation);
        out.writeString(endLocation);
        out.writeString(remarks);
        out.writeString(postTrip);
        out.writeString(preTrip);
        out.writeString(startTimeDisplay);
        out.writeString(endTimeDisplay);
        out.writeString(totalTime);
        // A null list is written as a -1 length, which createStringArrayList turns back into null
        // rather than an empty list.
        out.writeStringList(arrRemarks);
        out.writeString(startTimeLimit);
        out.writeString(endTimeLimit);
        // Null is allowed here and reads back as null.
        out.writeSerializable(outsideCityObjStartLocation);
        out.writeSerializable(outsideCityObjEndLocation);
        out.writeString(coDriver);
        out.writeString(hasCMV);
        out.writeString(notesCharLimit);
        out.writeString(notes);


                    // Writes the dialog count first so the reader knows how many serialized items
                    // follow; each CustomDialog is then serialized whole, all its fields included.
                    out.writeInt(arrCustomDialogPopup.size());
                    for (CustomDialog item: arrCustomDialogPopup) {
                        out.writeSerializable(item);
                    }

    }

    /**
     * Android finds the unparcelling factory through this public static field named CREATOR, so
     * its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<DriverDutyStatusListObj> CREATOR = new DriverDutyStatusListObj.Creator();

    public static final class Creator implements Parcelable.Creator<DriverDutyStatusListObj> {
        @Override public final DriverDutyStatusListObj createFromParcel(Parcel parcel) {
            // Reads must follow writeToParcel exactly: twelve strings, the remarks list, two
            // strings, two serialized details, four strings, then the dialog count and its items.
            String startDateTime = parcel.readString();
            String endDateTime = parcel.readString();
            String dutyStatus = parcel.readString();
            String location = parcel.readString();
            String startLocation = parcel.readString();
            String endLocation = parcel.readString();
            String remarks = parcel.readString();
            String postTrip = parcel.readString();
            String preTrip = parcel.readString();
            String startTimeDisplay = parcel.readString();
            String endTimeDisplay = parcel.readString();
            String totalTime = parcel.readString();
            ArrayList<String> arrRemarks = parcel.createStringArrayList();
            String startTimeLimit = parcel.readString();
            String endTimeLimit = parcel.readString();
            // The cast fails with ClassCastException if the parcel holds something else at this
            // position, which happens when the sequence above drifts from writeToParcel.
            DutyStatusDetail outsideCityObjStartLocation = (DutyStatusDetail) parcel.readSerializable();
            DutyStatusDetail outsideCityObjEndLocation = (DutyStatusDetail) parcel.readSerializable();
            String coDriver = parcel.readString();
            String hasCMV = parcel.readString();
            String notesCharLimit = parcel.readString();
            String notes = parcel.readString();
            // dialog popups are written as a count followed by each serialized item
            int size = parcel.readInt();
            // Presizing with the read count avoids growth while filling; the count comes from
            // size() in writeToParcel, so it is never negative for parcels written by this class.
            ArrayList arrCustomDialogPopup = new ArrayList<>(size);
            // For a written count of 2 the loop reads exactly two serialized items and leaves the
            // parcel positioned after the last one; a count of 0 skips the loop and yields an
            // empty list.
            for (int i = 0; i != size; i++) {
                arrCustomDialogPopup.add(parcel.readSerializable());
            }
            // Arguments must line up with the constructor's parameter order; since most are
            // Strings, a swap would still compile and silently mix values.
            return new DriverDutyStatusListObj(
                    startDateTime,
                    endDateTime,
                    dutyStatus,
                    location,
                    startLocation,
                    endLocation,
                    remarks,
                    postTrip,
                    preTrip,
                    startTimeDisplay,
                    endTimeDisplay,
                    totalTime,
                    arrRemarks,
                    startTimeLimit,
                    endTimeLimit,
                    outsideCityObjStartLocation,
                    outsideCityObjEndLocation,
                    coDriver,
                    hasCMV,
                    notesCharLimit,
                    notes,
                    arrCustomDialogPopup);
        }

        /**
         * Returns an array of the requested length with every slot null, as Parcelable.Creator
         * requires for typed arrays.
         */
        @Override public final DriverDutyStatusListObj[] newArray(int size) {
            return new DriverDutyStatusListObj[size];
        }
    }

    /**
     * Stores each argument as given, with no null checks and no copying of the two lists, so any
     * caller sharing a list sees later changes either way.
     */
    public DriverDutyStatusListObj ( String startDateTime,
                                     String endDateTime,
                                     String dutyStatus,
                                     String location,
                                     String startLocation,
                                     String endLocation,
                                     String remarks,
                                     String postTrip,
                                     String preTrip,
                                     String startTimeDisplay,
                                     String endTimeDisplay,
                                     String totalTime,
                                     ArrayList<String> arrRemarks,
                                     String startTimeLimit,
                                     String endTimeLimit,
                                     DutyStatusDetail outsideCityObjStartLocation,
                                     DutyStatusDetail outsideCityObjEndLocation,
                                     String coDriver,
                                     String hasCMV,
                                     String notesCharLimit,
                                     String notes,
                                     ArrayList<CustomDialog> arrCustomDialogPopup) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.dutyStatus = dutyStatus;
        this.location = location;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.remarks = remarks;
        this.postTrip = postTrip;
        this.preTrip = preTrip;
        this.startTimeDisplay = startTimeDisplay;
        this.endTimeDisplay = endTimeDisplay;
        this.totalTime = totalTime;
        this.arrRemarks = arrRemarks;
        this.startTimeLimit = startTimeLimit;
        this.endTimeLimit = endTimeLimit;
        this.outsideCityObjStartLocation = outsideCityObjStartLocation;
        this.outsideCityObjEndLocation = outsideCityObjEndLocation;
        this.coDriver = coDriver;
        this.hasCMV = hasCMV;
        this.notesCharLimit = notesCharLimit;
        this.notes = notes;
        this.arrCustomDialogPopup = arrCustomDialogPopup;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object and what the
     * next writeToParcel sends.
     */
    public final ArrayList<CustomDialog> getArrCustomDialogPopup() {
        return arrCustomDialogPopup;
    }

    public final ArrayList<String> getArrRemarks() {
        return arrRemarks;
    }


    public final String getCoDriver() {
        return coDriver;
    }

    public final String getDutyStatus() {
        return dutyStatus;
    }

    public final String getEndDateTime() {
        return endDateTime;
    }


    public final String getEndLocation() {
        return endLocation;
    }

    public final String getEndTimeDisplay() {
        return endTimeDisplay;
    }

    public final String getEndTimeLimit() {
        return endTimeLimit;
    }

    public final String getHasCMV() {
        return hasCMV;
    }

    public final String getLocation() {
        return location;
    }

    public final String getNotes() {
        return notes;
    }

    public final String getNotesCharLimit() {
        return notesCharLimit;
    }

    /**
     * Returns the stored DutyStatusDetail reference; only a parcel round trip yields a separate
     * deserialized copy.
     */
    public final DutyStatusDetail getOutsideCityObjEndLocation() {
        return outsideCityObjEndLocation;
    }

    public final DutyStatusDetail getOutsideCityObjStartLocation() {
        return outsideCityObjStartLocation;
    }

    public final String getPostTrip() {
        return postTrip;
    }

    public final String getPreTrip() {
        return preTrip;
    }

    public final String getRemarks() {
        return remarks;
    }

    public final String getStartDateTime() {
        return startDateTime;
    }

    public final String getStartLocation() {
        return startLocation;
    }

    public final String getStartTimeDisplay() {
        return startTimeDisplay;
    }

    public final String getStartTimeLimit() {
        return startTimeLimit;
    }

    public final String getTotalTime() {
        return totalTime;
    }

    /**
     * Each setter checks its argument with Intrinsics.checkNotNullParameter, which throws instead
     * of storing null, then replaces the field; the name passed to the check appears only in that
     * exception's message.
     */
    public final void setArrCustomDialogPopup(ArrayList<CustomDialog> arrCustomDialogPopup) {
        Intrinsics.checkNotNullParameter(arrCustomDialogPopup, "<set-?>");
        this.arrCustomDialogPopup = arrCustomDialogPopup;
    }

    public final void setArrRemarks(ArrayList<String> arrRemarks) {
        Intrinsics.checkNotNullParameter(arrRemarks, "<set-?>");
        this.arrRemarks = arrRemarks;
    }

    /**
     * Accepts an empty string, since the check looks only for null.
     */
    public final void setCoDriver(String coDriver) {
        Intrinsics.checkNotNullParameter(coDriver, "<set-?>");
        this.coDriver = coDriver;
    }

    public final void setDutyStatus(String dutyStatus) {
        Intrinsics.checkNotNullParameter(dutyStatus, "<set-?>");
        this.dutyStatus = dutyStatus;
    }

    public final void setEndDateTime(String endDateTime) {
        Intrinsics.checkNotNullParameter(endDateTime, "<set-?>");
        this.endDateTime = endDateTime;
    }

    public final void setEndLocation(String endLocation) {
        Intrinsics.checkNotNullParameter(endLocation, "<set-?>");
        this.endLocation = endLocation;
    }

    public final void setEndTimeDisplay(String endTimeDisplay) {
        Intrinsics.checkNotNullParameter(endTimeDisplay, "<set-?>");
        this.endTimeDisplay = endTimeDisplay;
    }

    public final void setEndTimeLimit(String endTimeLimit) {
        Intrinsics.checkNotNullParameter(endTimeLimit, "<set-?>");
        this.endTimeLimit = endTimeLimit;
    }

    public final void setHasCMV(String hasCMV) {
        Intrinsics.checkNotNullParameter(hasCMV, "<set-?>");
        this.hasCMV = hasCMV;
    }

    public final void setLocation(String location) {
        Intrinsics.checkNotNullParameter(location, "<set-?>");
        this.location = location;
    }

    public final void setNotes(String notes) {
        Intrinsics.checkNotNullParameter(notes, "<set-?>");
        this.notes = notes;
    }

    public final void setNotesCharLimit(String notesCharLimit) {
        Intrinsics.checkNotNullParameter(notesCharLimit, "<set-?>");
        this.notesCharLimit = notesCharLimit;
    }

    /**
     * Unlike the constructor, this rejects null, so a detail can go back to null only by
     * constructing or unparcelling a new object.
     */
    public final void setOutsideCityObjEndLocation(DutyStatusDetail outsideCityObjEndLocation) {
        Intrinsics.checkNotNullParameter(outsideCityObjEndLocation, "<set-?>");
        this.outsideCityObjEndLocation = outsideCityObjEndLocation;
    }

    public final void setOutsideCityObjStartLocation(DutyStatusDetail outsideCityObjStartLocation) {
        Intrinsics.checkNotNullParameter(outsideCityObjStartLocation, "<set-?>");
        this.outsideCityObjStartLocation = outsideCityObjStartLocation;
    }

    public final void setPostTrip(String postTrip) {
        Intrinsics.checkNotNullParameter(postTrip, "<set-?>");
        this.postTrip = postTrip;
    }

    public final void setPreTrip(String preTrip) {
        Intrinsics.checkNotNullParameter(preTrip, "<set-?>");
        this.preTrip = preTrip;
    }

    public final void setRemarks(String remarks) {
        Intrinsics.checkNotNullParameter(remarks, "<set-?>");
        this.remarks = remarks;
    }

    public final void setStartDateTime(String startDateTime) {
        Intrinsics.checkNotNullParameter(startDateTime, "<set-?>");
        this.startDateTime = startDateTime;
    }

    public final void setStartLocation(String startLocation) {
        Intrinsics.checkNotNullParameter(startLocation, "<set-?>");
        this.startLocation = startLocation;
    }

    public final void setStartTimeDisplay(String startTimeDisplay) {
        Intrinsics.checkNotNullParameter(startTimeDisplay, "<set-?>");
        this.startTimeDisplay = startTimeDisplay;
    }

    public final void setStartTimeLimit(String startTimeLimit) {
        Intrinsics.checkNotNullParameter(startTimeLimit, "<set-?>");
        this.startTimeLimit = startTimeLimit;
    }

    /**
     * The value is stored as given; nothing here parses it or checks that it agrees with the start
     * and end times.
     */
    public final void setTotalTime(String totalTime) {
        Intrinsics.checkNotNullParameter(totalTime, "<set-?>");
        this.totalTime = totalTime;
    }

}
