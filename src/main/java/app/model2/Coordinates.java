package app.model2;

import java.io.Serializable;

/**
 * A recap source: its id and its value.
 */
public class Coordinates implements Serializable {
    public String id;
    public String value;
}
