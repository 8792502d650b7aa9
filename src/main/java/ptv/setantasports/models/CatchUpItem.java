/*
 * Catch-up video record held in public fields; extending PageModel adds the isDummy flag, and
 * videoFiles holds its VideoFiles entries.
 */
package ptv.setantasports.models;

import java.util.List;

public class CatchUpItem extends PageModel{
	
	public String type ;
	public String utcDateTime;
	public String videoId;
	public String title;
	public String description;
	public String siteId;
	public String utcDateTimeStamp;
	public String synopsis;
	public String teaserImage;
	public List<VideoFiles> videoFiles;
	public String sport;
	public String episode;
	public String videoType ;
	public String dvrEventId ;
}
