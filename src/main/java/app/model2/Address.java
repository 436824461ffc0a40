package app.model2;

import java.io.Serializable;

/**
 * A server alert as the parsers fill it: street holds the title, city the message, state and zip the
 * two button labels, country the alert logic key. Every field starts empty.
 */
public class Address implements Serializable {
    public String street = "";
    public String city = "";
    public String state = "";
    public String zip = "";
    public String country = "";
    public String alertLogic = "";
    public String button1 = "";
    public String button2 = "";
    public String message = "";
    public String title = "";
    public String buttonText = "";
    public String firstButtonText = "";
    public String secondButtonText = "";
}
