package ptv.customcontrols.text.method;

import android.graphics.Rect;
import android.view.View;

/**
 * This interface may be implemented by classes that know how to transform some text for display.
 */
public interface TransformationMethodCompat {

	/**
	 * Returns the text to show in place of source for the given view; implementations may change
	 * its length unless told otherwise through TransformationMethodCompat2.
	 */
	public CharSequence getTransformation(CharSequence source , View view);
	public void onFocusChanged(View view , CharSequence sourceText , boolean focused , int direction , Rect previouslyFocusedRect); 
}
