package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The off duty request screen: its texts and the options to choose from.
 */
public class RecapPopupData implements Serializable {
    public String title;
    public String selectText;
    public String previousText;
    public String submitText;
    public String selectedValue;
    public ArrayList<Option> options = new ArrayList<>();

    public static class Option implements Serializable {
        public String label;
        public String value;
    }
}
