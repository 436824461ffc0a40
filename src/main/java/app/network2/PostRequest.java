/*
 * A Request fixed to POST that adds a plain string body.
 */
package app.network2;

import java.util.List;

public class PostRequest extends Request {

	public final String body;

	public PostRequest(String url, String body, List<Header> headers, int timeoutSeconds) {
		super(HttpMethod.POST, url, headers, timeoutSeconds);
		this.body = body;
	}
}
