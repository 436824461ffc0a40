package app.model2;

import java.io.Serializable;

/**
 * A server alert as the parsers fill it: its title, its HTML message, the labels of its two buttons and
 * the alert logic key it is looked up by. The parsers set only those five fields; the others are never
 * set. Every field starts empty.
 */
public class Address implements Serializable {
    public String alertTitle = "";
    public String alertMessage = "";
    public String alertButton1 = "";
    public String alertButton2 = "";
    public String alertLogicKey = "";
    public String alertLogic = "";
    public String button1 = "";
    public String button2 = "";
    public String message = "";
    public String title = "";
    public String buttonText = "";
    public String firstButtonText = "";
    public String secondButtonText = "";
}
