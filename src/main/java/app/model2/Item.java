package app.model2;

import java.io.Serializable;

/**
 * A company app: url holds the name, description the file path, name the icon image, icon the
 * subtitle.
 */
public class Item implements Serializable {
    public String url;
    public String description;
    public String name;
    public String icon;
}
