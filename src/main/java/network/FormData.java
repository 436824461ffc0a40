/*
 * Serializable holder for a form's fields, with separate addresses for the personal, contact and
 * billing sections.
 */
package network;

public class FormData implements java.io.Serializable {
    public String title;
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String password;
    public PersonalSection personal;
    public ContactSection contact;
    public BillingSection billing;
    public String notes;
    public boolean subscribed;
    public boolean agreed;
    public boolean verified;

    /**
     * These sections and Address are inner, non-static classes: they are created as form.new
     * Address(), and each serialized instance also carries its enclosing FormData.
     */
    public class PersonalSection implements java.io.Serializable {
        public Address address;
    }

    public class ContactSection implements java.io.Serializable {
        public Address address;
    }

    public class BillingSection implements java.io.Serializable {
        public Address address;
    }

    public class Address implements java.io.Serializable {
        public String street;
        public String city;
        public String postalCode;
        public String country;
    }
}
