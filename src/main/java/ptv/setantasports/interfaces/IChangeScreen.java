/*
 * Callback that receives the screen to switch to as an int.
 */
package ptv.setantasports.interfaces;

public interface IChangeScreen {
	abstract void onChangeScreenListener(int screen);
}
