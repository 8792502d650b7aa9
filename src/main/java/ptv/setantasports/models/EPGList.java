/*
 * Map from a string key to EPGItem lists, the type that EPGParser binds a JSON object into.
 */
package ptv.setantasports.models;

import java.util.ArrayList;
import java.util.HashMap;

public class EPGList extends HashMap<String, ArrayList<EPGItem>>{

}
