/*
 * Helpers for building the nested parameter table of a request and for deciding whether a
 * downloaded result may be cached.
 */
package ptv.lib.utils;

import java.util.Hashtable;

import ptv.lib.exceptions.HttpResponseErrorHandler;
import ptv.lib.network.Response;

public class CommonUtils {

	/**
	 * Puts value under key in the table params keeps under group ("headers", "params",
	 * "Cache_Policy"), creating that table when needed. A null value is skipped.
	 */
	public static void addInParams(Hashtable params, String group, String key, Object value) {
		if (value == null) {
			return;
		}
		// Example: group "headers", key "Accept" and value "json" on an empty table give
		// {headers={Accept=json}}; a second key lands in the same inner table.
		Hashtable table = (Hashtable) params.get(group);
		if (table == null) {
			table = new Hashtable();
			params.put(group, table);
		}
		table.put(key, value);
	}

	/**
	 * True when data must not be cached: null, an error handler, an empty byte array, or a
	 * Response without data or flagged as an error.
	 */
	public static boolean isNetworkErrorReponse(Object data) {
		if (data == null || data instanceof HttpResponseErrorHandler) {
			return true;
		}
		if (data instanceof Response) {
			return ((Response) data).getData() == null || ((Response) data).isError();
		}
		if (data instanceof byte[]) {
			return ((byte[]) data).length == 0;
		}
		// Any other non-null object, such as a String, counts as cacheable.
		return false;
	}
}
