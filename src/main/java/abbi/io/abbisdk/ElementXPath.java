package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * The element's place in the view tree as written by the editor: a path string and the depth it
 * was taken at. Two xPaths are equal when both hold.
 */
public class ElementXPath {
    private final String path;
    private final int depth;

    public ElementXPath(JSONObject json) {
        path = json.optString("path");
        depth = json.optInt("depth");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ElementXPath)) return false;
        ElementXPath other = (ElementXPath) o;
        return depth == other.depth && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + depth;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path).put("depth", depth);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return json;
    }
}
