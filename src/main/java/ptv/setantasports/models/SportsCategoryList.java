/*
 * Map from a string key to SportsCategory lists, bound by SportsCategoryParser.
 */
package ptv.setantasports.models;

import java.util.ArrayList;
import java.util.HashMap;

public class SportsCategoryList extends HashMap<String, ArrayList<SportsCategory>>{

}
