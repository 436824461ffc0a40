/*
 * A Request fixed to PUT with a plain string body; timeout is passed straight to Request.
 */
package app.network2;

import java.util.List;

public class PutRequest extends Request {
	public final String body;

	public PutRequest(String url, String body, List<Header> headers, int timeout) {
		super(HttpMethod.PUT, url, headers, timeout);
		this.body = body;
	}
}
