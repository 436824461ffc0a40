/*
 * Code, name, phone, note and an Address, all of which start null.
 */
package app.model2;

import java.io.Serializable;

public class Delivery implements Serializable {
    public String code;
    public String name;
    public String phone;
    public String note;
    public Address address;
}
