// Stand-in for the Vitamio data-source holder io.vov.vitamio.a.udc (a scrambled name in the
// library build the app uses): the URI text of a stream and the HTTP headers to open it with.
package io.vov.vitamio.a;

import java.util.Map;

public class udc {

	private final String uri;
	private final Map<String, String> headers;

	public udc(String uri, Map<String, String> headers) {
		this.uri = uri;
		this.headers = headers;
	}

	/** The URI text of the source. */
	public String Ü() {
		return uri;
	}

	/** The headers to send when opening the source (may be null). */
	public Map<String, String> Ü€() {
		return headers;
	}
}
