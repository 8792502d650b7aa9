/*
 * Integer type codes that select a backend in LoggerFactory's switch statements.
 */
package ptv.analytics.log;

public class LoggerGlobals {
	public final static int LOGGER_TYPE_FLURRY = 1;
	public final static int LOGGER_TYPE_LOCALYTICS = 2;
	public final static int LOGGER_TYPE_OMNITURE = 3;
	public final static int LOGGER_TYPE_GOOGLYTICS = 4;
}
