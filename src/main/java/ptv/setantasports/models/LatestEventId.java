/*
 * Holds the single currentVDPEventId value that LatestEventParser reads from JSON.
 */
package ptv.setantasports.models;

public class LatestEventId {

	public String currentVDPEventId;

	@Override
	public String toString() {
		return "LatestEventID [currentVDPEventId=" + currentVDPEventId + "]";
	}
	
}
