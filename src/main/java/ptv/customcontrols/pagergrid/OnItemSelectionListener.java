/*
 * Callback that receives the data item the user tapped in a grid.
 */
package ptv.customcontrols.pagergrid;

public interface OnItemSelectionListener
{
void onItemSelected(Object item);
	
}
