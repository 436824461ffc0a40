/*
 * Holds one serializable value string, which stays null until set.
 */
package app.model2;

import java.io.Serializable;

public class Note implements Serializable {
    public String value;
}
