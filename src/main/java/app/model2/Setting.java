package app.model2;

import java.io.Serializable;

/**
 * A prior licence: key holds the number, value the expiry date, label the state.
 */
public class Setting implements Serializable {
    public String key;
    public String value;
    public String label;
    public boolean enabled;
    public boolean required;
    public boolean visible;
}
