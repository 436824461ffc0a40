package defects;

import java.io.Serializable;

/**
 * A defect that an inspection can record.
 */
public class DefectItem implements Serializable {
    public String id;
    public String name;
    public boolean selected;
}
