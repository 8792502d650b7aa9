/*
 * Builds SubHeader two ways and fills each with the same single Subitem through initializeViews.
 * One is built from an attribute set that holds only textsize; the other has no attribute set at
 * all. Under the xhdpi qualifier (density 2), the attribute case must turn 10sp into 20 px on
 * textView1. The code-only constructor must still render the item's text, so every missing
 * attribute has to fall back without failing.
 */
package ptv.customcontrols.submenu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SubHeaderTest {

	@Test
	@Config(qualifiers = "xhdpi")
	public void itemsShowTheirTextAtItsSizeWithOrWithoutLayoutAttributes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Subitem item = new Subitem(0);
		item.setmText("Football");
		item.setmImageRes(R.drawable.yellow_circle);

		// A layout that gives a text size but no image position
		SubHeader fromLayout = new SubHeader(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.textsize, "10sp").build());
		fromLayout.initializeViews(new ArrayList<Subitem>(Arrays.asList(item)));
		// 10sp at density 2
		assertEquals(20f, text(fromLayout).getTextSize(), 0.01f);

		SubHeader inCode = new SubHeader(activity);
		inCode.initializeViews(new ArrayList<Subitem>(Arrays.asList(item)));
		assertEquals("Football", text(inCode).getText().toString());
	}

	/**
	 * findViewById returns the first match, which is the single item's label because each header
	 * here holds one item.
	 */
	private static TextView text(SubHeader header) {
		return (TextView) header.findViewById(R.id.textView1);
	}
}
