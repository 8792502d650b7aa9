/*
 * One category, given as a string id and a string name.
 */
package ptv.setantasports.models;

public class SportsCategory {

	public String categoryId;
	public String categoryName;
}
