/*
 * A Request carrying form fields and a content type, with the method chosen by the caller rather
 * than fixed as in the other subclasses.
 */
package app.network2;

import java.util.List;
import java.util.Map;

public class BodyRequest extends Request {

	public final Map<String, String> form;

	public final String contentType;

	public BodyRequest(HttpMethod method, String url, Map<String, String> form, String contentType,
			List<Header> headers, int timeoutSeconds) {
		super(method, url, headers, timeoutSeconds);
		this.form = form;
		this.contentType = contentType;
	}


}
