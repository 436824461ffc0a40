package app.network;

/**
 * Tells whether a response status code counts as accepted.
 */
public interface StatusCheck {
    boolean isAccepted(int statusCode);
}
