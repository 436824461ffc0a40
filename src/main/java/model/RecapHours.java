/*
 * One recap row of day, date, hours and source, all as texts.
 */
package model;

import java.io.Serializable;

public class RecapHours implements Serializable {
    public String day;
    public String date;
    public String hours;
    public String source;
}
