package app.model2;

import java.io.Serializable;

/**
 * A driver account: left holds the driver name, right the unique id.
 */
public class Binding implements Serializable {
    public String left;
    public String right;
}
