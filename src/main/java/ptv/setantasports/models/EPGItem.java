/*
 * Schedule entry that holds every value as a string, including the times and the isLive flags, and
 * is Serializable so it can pass through Java serialization.
 */
package ptv.setantasports.models;

import java.io.Serializable;

public class EPGItem implements Serializable{
	

	
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -8011507748398048139L;
	public String                    date;
	public String              dvrEventId;
	public String                 eventId;
	public String             utcDateTime;
	public String utcDateTimeUnixTimeStamp;
	public String             utcEndDateTime;
	public String utcEndDateTimeUnixTimeStamp;
	public String timezoneAdjustedDateTime;
	public String timezoneAdjustedUnixTimeStamp;
	public String timezoneAdjustedEndUnixTimeStamp;
	public String                    title;
	public String              description;

	public String         sport;
	public String         episode;
	public String        synopsis;
	public String         provider;
	public String         setantaId;
	
	public String 		isLive;
	public String 		isWatchLive;
	
	/**
	 * Prints only description, eventId and provider, leaving out the times and titles.
	 */
	@Override
	public String toString() {
		return "EPGItem [description=" + description + ", eventId=" + eventId
				+ ", provider=" + provider + "]";
	}

	
}
