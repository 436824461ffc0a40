package app.recognition;

/**
 * The time unit a ComponentHolder carries for its recognition components.
 */
public interface TimeUnit2 {
}
