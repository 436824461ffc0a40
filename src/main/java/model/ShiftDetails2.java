/*
 * A serializable holder of the today and yesterday header texts.
 */
package model;

import java.io.Serializable;

public class ShiftDetails2 implements Serializable {
    public String todayHeader;
    public String yesterdayHeader;
}
