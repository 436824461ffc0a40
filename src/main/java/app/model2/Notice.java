package app.model2;

import java.io.Serializable;

/**
 * Recap hours totals: text holds the available hours, title the total hours, link the 70 or 80
 * rule.
 */
public class Notice implements Serializable {
    public String text;
    public String title;
    public String link;
}
