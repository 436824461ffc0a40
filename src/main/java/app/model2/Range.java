package app.model2;

import java.io.Serializable;

/**
 * Consent form data: the page html and the opt-out verbiage.
 */
public class Range implements Serializable {
    public String pageHtml;
    public String optOutVerbiage;
}
