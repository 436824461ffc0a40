/*
 * A serializable key and value pair of strings, both null at first. Menu keeps its entries as a
 * list of these.
 */
package app.model2;

import java.io.Serializable;

public class KeyValue implements Serializable {
    public String key;
    public String value;
}
