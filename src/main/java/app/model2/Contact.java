package app.model2;

import java.io.Serializable;

/**
 * A tutorial video: name is the title, phone the url, email the show flag.
 */
public class Contact implements Serializable {
    public String name;
    public String phone;
    public String email;
}
