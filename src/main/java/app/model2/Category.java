package app.model2;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.TimeZoneItem;

/**
 * Time zone settings: whether the setting is enabled, the selected zone, its offset and the zones
 * to choose from.
 */
public class Category implements Serializable {
    public boolean enabled;
    public String selectedTimezone;
    public String selectedOffset;
    public ArrayList<TimeZoneItem> options = new ArrayList<>();
}
