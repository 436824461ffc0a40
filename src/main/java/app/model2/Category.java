package app.model2;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.TimeZoneItem;

/**
 * Time zone settings: name holds the selected zone, code its offset.
 */
public class Category implements Serializable {
    public boolean enabled;
    public String name;
    public String code;
    public ArrayList<TimeZoneItem> options = new ArrayList<>();
}
