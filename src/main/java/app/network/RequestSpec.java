/*
 * Supplies a request's path, retry count, body, headers computed from a given payload, and result
 * callback.
 */
package app.network;

import java.util.Map;

import callback.ResultCallback;
import payload.Payload;

public interface RequestSpec {
    String getPath();

    int getRetryCount();

    Payload getBody();

    Map<String, String> getHeaders(Payload body);

    ResultCallback getCallback();
}
