/*
 * Common contract of activity lifecycle hooks and event logging for each analytics backend.
 */
package ptv.analytics.log;

import java.util.Hashtable;

public interface Logger
{
	void create();

	void pause();

	void resume();

	void stop();
	
	void logEvent(String msg, Hashtable<String, Object> params);
}
