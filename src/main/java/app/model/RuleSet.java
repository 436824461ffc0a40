package app.model;

import java.io.Serializable;

public class RuleSet implements Serializable {
    private final String name;

    public RuleSet(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The rule set name, as sent to the server. */
    public String getRule() {
        return name;
    }
}
