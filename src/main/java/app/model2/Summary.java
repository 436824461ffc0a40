package app.model2;

/**
 * A consent popup: label is the message, detail the two button labels.
 */
public class Summary {
    public String label;
    public Pair2 detail;
}
