package app.model2;

import java.io.Serializable;

/**
 * Signature screen data: id holds the declaration text, name the sign image url, summary the
 * placeholder.
 */
public class Event implements Serializable {
    public String id;
    public String name;
    public String summary;
}
