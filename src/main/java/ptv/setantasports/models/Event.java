/*
 * Event details filled by EventParser from XML: serverTs from eventInfo, the timestamps from start
 * and finish attributes, and the texts from their elements.
 */
package ptv.setantasports.models;

import java.util.HashMap;

public class Event {
	
	public String serverTs;
	public String eventId;
	public String description;
	public String contentTypeId;
	public String start;
	public String startfeedTs;
	public String starteventTs;
	public String finish;
	public String finisheventTs;
	public String startTimeZone;
	
	/**
	 * Maps each playerAlias to its streamLaunchCode, and stays null unless an
	 * availableMediaFormats element was seen.
	 */
	public HashMap<String, String> availableFormats;

	@Override
	public String toString() {
		return "Event [serverTs=" + serverTs + ", eventId=" + eventId
				+ ", description=" + description + ", contentTypeId="
				+ contentTypeId + ", start=" + start + ", startfeedTs="
				+ startfeedTs + ", starteventTs=" + starteventTs + ", finish="
				+ finish + ", finisheventTs=" + finisheventTs
				+ ", startTimeZone=" + startTimeZone + ", availableFormats="
				+ availableFormats + "]";
	}

	
}
