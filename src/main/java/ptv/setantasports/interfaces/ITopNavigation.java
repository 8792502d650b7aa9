/*
 * Single no-argument callback that implementers run when navigation changes.
 */
package ptv.setantasports.interfaces;

public interface ITopNavigation {

	public void onNavigationChangeListener();

}
