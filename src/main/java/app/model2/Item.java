package app.model2;

import java.io.Serializable;

/**
 * A company app: its name, file path, icon image and subtitle.
 */
public class Item implements Serializable {
    public String name;
    public String filePath;
    public String iconImg;
    public String subTitle;
}
