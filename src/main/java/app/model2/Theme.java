package app.model2;

import java.io.Serializable;

/**
 * Recap success data: the dotco name, the success message and the button label.
 */
public class Theme implements Serializable {
    public String dotcoName;
    public String successMessage;
    public String button1;
}
