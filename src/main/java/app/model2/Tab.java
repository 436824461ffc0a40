package app.model2;

import java.io.Serializable;

/**
 * A dropdown entry: id the server's id, title the label the spinner shows.
 */
public class Tab implements Serializable {
    public String id;
    public String title;

    @Override
    public String toString() {
        return title;
    }
}
