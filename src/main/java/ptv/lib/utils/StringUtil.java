/*
 * A null-safe emptiness check and URL-encoding helpers; the encoding helpers are used to build
 * request bodies.
 */
package ptv.lib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class StringUtil {

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Builds k1=v1&k2=v2 with keys and values URL-encoded as UTF-8.
	 */
	public static String queryString(Hashtable params) {
		StringBuffer query = new StringBuffer();
		Enumeration keys = params.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (query.length() > 0) {
				query.append('&');
			}
			// Example: {q="a b", n=2} gives "q=a+b&n=2" or "n=2&q=a+b", since Hashtable order is
			// not defined; values pass through String.valueOf, so values that are not strings also
			// work.
			query.append(encode(key, "UTF-8")).append('=')
					.append(encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		return query.toString();
	}

	/**
	 * URL-encodes s, so no ',', '=', '{', '}' or space is left; returns s if the charset is
	 * unknown.
	 */
	public static String encode(String s, String charset) {
		try {
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw text instead of failing when the charset name is unknown.
			return s;
		}
	}
}
