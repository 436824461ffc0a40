package app.model2;

import java.io.Serializable;

/**
 * A tune-up video: its title, movie link and orientation.
 */
public class Comment implements Serializable {
    public String title;
    public String movieLink;
    public String orientation;
}
