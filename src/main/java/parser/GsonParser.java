package parser;

import com.google.gson.Gson;

/**
 * Gson in both directions: an object to JSON text, and JSON text to a model class.
 */
public class GsonParser {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
