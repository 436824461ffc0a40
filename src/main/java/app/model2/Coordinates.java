package app.model2;

import java.io.Serializable;

/**
 * A recap source: lat holds the id, lng the value.
 */
public class Coordinates implements Serializable {
    public String lat;
    public String lng;
}
