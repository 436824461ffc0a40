package app.model2;

import java.io.Serializable;

/**
 * Signature screen data: the declaration text, the sign image url and the sign placeholder.
 */
public class Event implements Serializable {
    public String declarationText;
    public String signImage;
    public String signPlaceholder;
}
