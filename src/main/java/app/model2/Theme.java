package app.model2;

import java.io.Serializable;

/**
 * Recap success data: name holds the dotco name, icon the message, color the button label.
 */
public class Theme implements Serializable {
    public String name;
    public String icon;
    public String color;
}
