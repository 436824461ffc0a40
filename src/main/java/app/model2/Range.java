package app.model2;

import java.io.Serializable;

/**
 * Consent form data: start holds the page html, end the opt-out verbiage.
 */
public class Range implements Serializable {
    public String start;
    public String end;
}
