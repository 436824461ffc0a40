package app.model2;

/**
 * A policy group: unit is the title, price the subtitle, quantity the icon drawable id.
 */
public class Product {
    public String unit;
    public String price;
    public int quantity;
}
