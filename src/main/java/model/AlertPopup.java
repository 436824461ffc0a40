package model;

public class AlertPopup {
    public String title;
    public String message;
    public String buttonText;
}
