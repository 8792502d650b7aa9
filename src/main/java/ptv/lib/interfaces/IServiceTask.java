package ptv.lib.interfaces;

import ptv.lib.utils.AsyncHandler;

/**
 *
 * IServiceTask interface provides the interface for the DownloadTasks to
 * implement and make the task run according to the desired thread Provides an
 * interface for a task which can be handled by ServiceHandler.
 * 
 */
public interface IServiceTask {

	/**
	 * This function is to run the task specific to the type.
	 */
	void runtask(Object params, AsyncHandler handler);

	/**
	 * This function is to run the task specific to the type using the Default
	 * Data Members.
	 */
	void runtask();

	/**
	 * Gets the id of the service.
	 * 
	 * @return int.
	 */
	int getServiceId();
}
