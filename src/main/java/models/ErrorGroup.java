package models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A heading of the form and manner error list with its errors.
 */
public class ErrorGroup implements Serializable {
    public String heading;
    public ArrayList<String> errors = new ArrayList<>();
}
