package app.model2;

import java.io.Serializable;

/**
 * The last shift question: token holds the question, expiry the answer.
 */
public class Session implements Serializable {
    public String token;
    public String expiry;
}
