package ptv.customcontrols.mediaplayer;

import android.view.MotionEvent;

/**
 * Implemented by classes that react to a double-tap; they receive the raw motion event.
 */
public interface DoubleTapListener {
	/**
     * Notified when a double-tap occurs.
     *
     * @param e The motion event that occurred during the double-tap event.
     */
	public void onDoubleTap(MotionEvent e);
}
