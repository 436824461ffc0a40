/*
 * Contract for looking up entries by tag, storing batches and clearing everything.
 */
package cache;

import java.util.List;

public interface Cache {
    CacheEntry get(String tag);
    void store(List<CacheEntry> entries);
    void clear();
}
