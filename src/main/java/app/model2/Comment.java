package app.model2;

import java.io.Serializable;

/**
 * A tune-up video: title is the name, body the movie link, author the orientation.
 */
public class Comment implements Serializable {
    public String title;
    public String body;
    public String author;
}
