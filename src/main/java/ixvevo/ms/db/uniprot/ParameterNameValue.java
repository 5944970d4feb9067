package ixvevo.ms.db.uniprot;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds one URL query parameter whose name and value are stored ready for the query string, so
 * getQuery joins them with '=' and '&' without escaping again.
 */
final class ParameterNameValue {
	private final String name;
	private final String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Creates a URL parameter name-value pair with the specified name, value and encoding method. The name parameter
	 * is always UTF-8 encoded. The value parameter will be UTF-8 encoded if the encode parameter is <code>true</code>.
	 * 
	 * @param name the parameter name
	 * @param value the parameter value
	 * @param encode the value encoding flag
	 * @throws UnsupportedEncodingException
	 */
	public ParameterNameValue(String name, String value, boolean encode) throws UnsupportedEncodingException {
		this.name = URLEncoder.encode(name, "UTF-8");
		// With encode false the value is kept verbatim; an already-encoded value passed with true
		// would have its '%' signs encoded a second time.
		this.value = encode ? URLEncoder.encode(value, "UTF-8") : value;
	}

	/**
	 * Creates a URL parameter name-value pair with the given name and value. Both name and value parameters are
	 * UTF-8 encoded.
	 * 
	 * @param name the parameter name
	 * @param value the parameter value
	 * @throws UnsupportedEncodingException
	 */
	public ParameterNameValue(String name, String value) throws UnsupportedEncodingException {
		this(name, value, true);
	}
}
