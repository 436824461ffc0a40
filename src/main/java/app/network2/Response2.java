/*
 * Immutable status code, body text and header list, returned as the result of
 * RequestHandler.handle.
 */
package app.network2;

import java.util.List;

public class Response2 {

	public final int code;

	public final String body;

	public final List<Header> headers;

	public Response2(int code, String body, List<Header> headers) {
		this.code = code;
		this.body = body;
		this.headers = headers;
	}
}
