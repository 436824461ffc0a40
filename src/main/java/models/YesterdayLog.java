package models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The form and manner errors of one day's log under its header.
 */
public class YesterdayLog implements Serializable {
    public String header;
    public ArrayList<ErrorGroup> errorGroups = new ArrayList<>();
}
