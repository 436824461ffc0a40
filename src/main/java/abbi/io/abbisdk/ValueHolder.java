/*
 * Holds a titled value with a subtitle and an editable flag. A null title or subtitle becomes an
 * empty string, while the value is kept as given, null included.
 */
package abbi.io.abbisdk;

public class ValueHolder {
    public final boolean editable;
    public final String title;
    public String subtitle;
    public String value;
    public int index;

    /**
     * The title is final and only the constructor replaces null with an empty string, so
     * setSubtitle can still store null later.
     */
    public ValueHolder(String title, String subtitle, String value, boolean editable) {
        if (title == null) {
            title = "";
        }
        this.title = title;

        if (subtitle == null) {
            subtitle = "";
        }
        this.subtitle = subtitle;
        this.value = value;
        this.editable = editable;
    }
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEditable() {
        return editable;
    }
}
