package app.model2;

/**
 * A policy group: its title, subtitle and icon drawable id.
 */
public class Product {
    public String title;
    public String subtitle;
    public int iconRes;
}
