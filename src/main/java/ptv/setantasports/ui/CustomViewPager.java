/*
 * Turns off swipe paging by refusing every touch, so only code moves between pages.
 */
package ptv.setantasports.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the home screens with swiping turned off. Pages change only through setCurrentItem,
 * so every change passes the screens' own listeners, and the horizontally swiping grids inside
 * the pages keep their touches.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepts, so touches always reach the child views inside the page.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Because touches are not consumed, the page stays where it is.
		return false;
	}

}
