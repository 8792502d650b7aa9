/*
 * Parameterless callback that implementers supply to handle a refresh request.
 */
package ptv.setantasports.interfaces;

public interface IRefreshScreen {
	abstract void onRefreshScreenListener();
}
