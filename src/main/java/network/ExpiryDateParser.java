/*
 * Splits a trimmed expiry string by the first space and by fixed character positions.
 */
package network;

public class ExpiryDateParser {
    String value;

    public ExpiryDateParser(String _value) {
        value = _value;
    }

    /**
     * With no space, indexOf gives -1, so the whole trimmed string is returned.
     */
    public String getYear() {
        return value.trim().substring(value.trim().indexOf(" ") + 1, value.trim().length());
    }

    /**
     * First two characters, clamped so "00" gives "01" and "13" gives "12"; non-digits throw
     * NumberFormatException.
     */
    public String getMonth() {
        String mnth = value.trim().substring(0, 2);
        if (Integer.parseInt(mnth) <= 0) {
            mnth = "01";
        } else if (Integer.parseInt(mnth) > 12) {
            mnth = "12";
        }
        return mnth;
    }

    public String getShortYear() {
        return value.trim().substring(3, 5);
    }
}
