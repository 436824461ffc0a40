/*
 * Serializable pair of two strings, each fixed at construction, with value equality in which
 * either part may be null and two nulls count as equal.
 */
package app.model;

import java.io.Serializable;

public class StringPair implements Serializable {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || !(other instanceof StringPair)) {
            return false;
        }

        StringPair oth = (StringPair) other;

        // Null-safe comparison: a null first only matches a null first, otherwise String.equals
        // decides.
        if (this.first == null ? oth.first != null : !this.first.equals(oth.first)) {
            return false;
        }
        return this.second == null ? oth.second == null : this.second.equals(oth.second);
    }

    @Override
    public int hashCode() {
        // Nulls hash as 0, matching equals; for example, two null parts give 31 * 0 + 0 = 0.
        int result = first == null ? 0 : first.hashCode();
        return 31 * result + (second == null ? 0 : second.hashCode());
    }
}
