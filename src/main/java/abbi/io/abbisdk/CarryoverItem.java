package abbi.io.abbisdk;

import java.util.List;
import java.util.Map;

/**
 * Reads response headers.
 */
public class CarryoverItem {

    /**
     * The first value of the header, its name matched without regard to case; null when absent or
     * when there are no headers.
     */
    public static String findHeader(Map<String, List<String>> headers, String name) {
        if (headers == null) return null;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey()) && header.getValue() != null && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }
}
