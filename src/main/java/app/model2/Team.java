/*
 * Holds a list of Owner field errors, which starts empty rather than null.
 */
package app.model2;

import java.util.ArrayList;

public class Team {
    public ArrayList<Owner> owners = new ArrayList<>();
}
