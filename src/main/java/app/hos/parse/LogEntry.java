package app.hos.parse;

import java.io.Serializable;

/**
 * A row of a read-only log list: a title and its value, with an optional sub value (such as a
 * unit), an edit flag ("1" makes the row editable) and a tag. The tag is also the row's hidden flag:
 * "0" hides its edit icon.
 */
public class LogEntry implements Serializable {
    private final String title;
    private final String value;
    private final String subValue;
    private final String editFlag;
    private final String tag;

    public LogEntry(String title, String value) {
        this(title, value, "", "", "");
    }

    public LogEntry(String title, String value, String subValue) {
        this(title, value, subValue, "", "");
    }

    public LogEntry(String title, String value, String subValue, String editFlag, String tag) {
        this.title = title;
        this.value = value;
        this.subValue = subValue;
        this.editFlag = editFlag;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getSubValue() {
        return subValue;
    }

    public String getEditFlag() {
        return editFlag;
    }

    public String getTag() {
        return tag;
    }

    public String getHiddenFlag() {
        return tag;
    }
}
