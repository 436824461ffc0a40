package app.model2;

import java.io.Serializable;

/**
 * A standard app: its title, file path, icon image and subtitle.
 */
public class Schedule implements Serializable {
    public String title;
    public String filePath;
    public String iconImg;
    public String subTitle;
}
