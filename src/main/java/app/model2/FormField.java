/*
 * A field's id, name, type, value and unit, plus enabled and required flags that both default to
 * false.
 */
package app.model2;

import java.io.Serializable;

public class FormField implements Serializable {
    public String id;
    public String name;
    public String type;
    public String value;
    public String unit;
    public boolean enabled;
    public boolean required;
}
