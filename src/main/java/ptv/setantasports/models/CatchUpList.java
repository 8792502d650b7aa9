/*
 * Named ArrayList of CatchUpItem, so CatchUpParser can bind a JSON array by class.
 */
package ptv.setantasports.models;

import java.util.ArrayList;

public class CatchUpList extends ArrayList<CatchUpItem>{}
