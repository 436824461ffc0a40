/*
 * An immutable name and value pair, held in the header lists of Request and Response2.
 */
package app.network2;

public class Header {

	public final String name;

	public final String value;

	public Header(String name, String value) {
		this.name = name;
		this.value = value;
	}


}
