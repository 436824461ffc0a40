/*
 * Holds the texts and an empty flag for one dialog as a mutable bean with a getter and setter per
 * field. Being Serializable lets DriverDutyStatusListObj carry it in a Parcel through
 * writeSerializable and readSerializable.
 */
package com.velravia.mapp.ixletro.model.commanmodel;

import java.io.Serializable;

public final class CustomDialog implements Serializable {

    private String title;
    private String msg;
    private String button1Title;
    /**
     * Accessors keep this field's lower-case spelling: getButton2title and setButton2title.
     */
    private String button2title;
    private String bottomMessage;
    private String showDialogLogicText;
    /**
     * Starts false and changes only through setEmpty; nothing here derives it from the text
     * fields.
     */
    private boolean isEmpty;


    public final String getBottomMessage() {
        return bottomMessage;
    }

    public final String getButton1Title() {
        return button1Title;
    }

    public final String getButton2title() {
        return button2title;
    }

    public final String getMsg() {
        return msg;
    }

    public final String getShowDialogLogicText() {
        return showDialogLogicText;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Returns the stored flag, so it can be false even when every text field is null.
     */
    public final boolean isEmpty() {
        return isEmpty;
    }

    public final void setBottomMessage(String bottomMessage) {
        this.bottomMessage = bottomMessage;
    }

    public final void setButton1Title(String button1Title) {
        this.button1Title = button1Title;
    }

    public final void setButton2title(String button2title) {
        this.button2title = button2title;
    }

    public final void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setShowDialogLogicText(String showDialogLogicText) {
        this.showDialogLogicText = showDialogLogicText;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
