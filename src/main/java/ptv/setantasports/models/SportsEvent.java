/*
 * Event given by an id, with a name and a URL string.
 */
package ptv.setantasports.models;

public class SportsEvent {

	public String eventId;
	public String eventName;
	public String eventURL;

}
