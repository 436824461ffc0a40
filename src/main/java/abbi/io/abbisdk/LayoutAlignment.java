/*
 * Keeps a layout alignment string and merges a horizontal setting with a left or right setting
 * into one combined value.
 */
package abbi.io.abbisdk;

import java.util.ArrayList;

public class LayoutAlignment {

    public String alignment;

    public String getAlignment() {
        return alignment;
    }

    /**
     * Example: "left" followed by "horizontal" gives "left_horizontal"; setting "horizontal" again
     * then gives plain "horizontal", because the stored combined string matches neither keyword.
     */
    public void setAlignment(String newAlignment) {
        if (alignment != null) {
            ArrayList<String> alignmentTypes = new ArrayList<>();
            alignmentTypes.add(alignment);
            alignmentTypes.add(newAlignment);
            if (alignmentTypes.contains("horizontal") && alignmentTypes.contains("left")) {
                newAlignment = "left_horizontal";
            } else if (alignmentTypes.contains("horizontal") && alignmentTypes.contains("right")) {
                newAlignment = "right_horizontal";
            }
        }
        alignment = newAlignment;
    }
}
