package abbi.io.abbisdk;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The answer to one server request, delivered on the main thread: the JSON body with the response
 * headers, or the body (if any) with the error.
 */
public interface DisplayItem {
    void onSuccess(JSONObject data, Map<String, List<String>> headers);

    void onFailure(JSONObject data, Error error);
}
