/*
 * A Request fixed to GET, with no body.
 */
package app.network2;

import java.util.List;

public class GetRequest extends Request {
	public GetRequest(String url, List<Header> headers, int timeoutSeconds) {
		super(HttpMethod.GET, url, headers, timeoutSeconds);
	}
}
