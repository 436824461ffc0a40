/*
 * Serializable holder that exposes one public final map from string keys to lists of string pairs,
 * kept as the reference passed in.
 */
package app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EntryMap implements Serializable {

    public final Map<String, List<StringPair>> entries;

    public EntryMap(Map<String, List<StringPair>> entries) {
        this.entries = entries;
    }
}
