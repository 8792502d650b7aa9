/*
 * Contract for an adapter that is handed the items of one page at a time.
 */
package ptv.customcontrols.pagergrid;

import java.util.ArrayList;

public interface GridSource
{
	void setPageSource(ArrayList<?> data);		
}
