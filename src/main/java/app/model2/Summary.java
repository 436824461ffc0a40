package app.model2;

/**
 * A consent popup: its message and the labels of its two buttons.
 */
public class Summary {
    public String message;
    public Pair2 buttons;
}
