/*
 * Keeps services keyed by the decimal string of their int id; registering an id again replaces the
 * earlier object.
 */
package ptv.lib.utils;

import java.util.Hashtable;

class Registrar {
	public Hashtable mhtServices;
	
	public void RegisterService(int id, Object obj) {
		mhtServices.put(String.valueOf(id), obj);
	}
	
	public Registrar() {
		mhtServices = new Hashtable();
	} 
}
