package app.model2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Recap popup data: the two button labels, the verbiage, the sub header, the selected option and
 * the options.
 */
public class Menu implements Serializable {
    public String button1;
    public String button2;
    public String verbiage;
    public String subHeader;
    public String selectedOption;
    public ArrayList<KeyValue> entries = new ArrayList<>();
}
