package app.model2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Recap popup data: subtitle and icon hold the button labels, color the verbiage, hint the sub
 * header, title the selected option.
 */
public class Menu implements Serializable {
    public String subtitle;
    public String icon;
    public String color;
    public String hint;
    public String title;
    public ArrayList<KeyValue> entries = new ArrayList<>();
}
