/*
 * Base for tasks that Looper runs by id; both runtask overloads do nothing unless a subclass
 * overrides the one Looper calls.
 */
package ptv.lib.utils;

import ptv.lib.interfaces.IServiceTask;

public abstract class ServiceImpl implements IServiceTask {
	
	
	public ServiceImpl() {
		
	}
	/**
	 * Not supported; always throws.
	 */
	public static synchronized Object getInstance() {
		throw new NullPointerException("Class not found");
	}

	public int getServiceId() {
		return this.hashCode();
	}

	public void runtask(Object pParams,AsyncHandler pHandler){};
	public void runtask(){};
	
	
}
