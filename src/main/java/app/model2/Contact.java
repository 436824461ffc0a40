package app.model2;

import java.io.Serializable;

/**
 * A tutorial video: its title, url and show flag.
 */
public class Contact implements Serializable {
    public String title;
    public String url;
    public String show;
}
