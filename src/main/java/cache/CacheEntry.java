/*
 * Holds a label, a count and a map from integer keys to double weights in public final fields; the
 * map is kept by reference as passed in.
 */
package cache;

import java.util.Map;

public class CacheEntry {
    public final String label;
    public final int count;
    public final Map<Integer, Double> weights;

    public CacheEntry(String label, int count, Map<Integer, Double> weights) {
        this.label = label;
        this.count = count;
        this.weights = weights;
    }
}
