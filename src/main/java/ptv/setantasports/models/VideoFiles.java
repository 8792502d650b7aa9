/*
 * One playable file for a catch-up item: a url with its format string.
 */
package ptv.setantasports.models;

public class VideoFiles {

	public String url;
	public String format;
	@Override
	public String toString() {
		return "VideoFiles [format=" + format + ", url=" + url + "]";
	}
	
}
