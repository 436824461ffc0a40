/*
 * Base request holding the method, url, header list and timeout, all final; subclasses fix the
 * method or add a body.
 */
package app.network2;

import java.util.List;

public class Request {

	public final HttpMethod method;

	public final String url;

	public final List<Header> headers;

	public final int timeout;


	public Request(HttpMethod method, String url, List<Header> headers, int timeout) {
		this.method = method;
		this.url = url;
		this.headers = headers;
		this.timeout = timeout;
	}
}
