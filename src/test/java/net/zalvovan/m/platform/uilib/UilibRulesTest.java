/*
 * Checks helper rules that the dashboard screens depend on: resource lookups by name return 0
 * rather than throwing when nothing matches, a string counts only when it has a non-blank
 * character, and a stroked text view draws without leaving its text colour or paint style changed.
 */
package net.zalvovan.m.platform.uilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ralnomex.chachachacn.R;

import net.zalvovan.m.platform.uilib.util.StringUtility;
import net.zalvovan.m.platform.uilib.util.Utility;
import net.zalvovan.m.platform.uilib.view.StrokeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the dashboard's UI helpers that the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class UilibRulesTest {

	@Test
	public void resourcesByNameGiveZeroWhenMissing() {
		assertEquals(R.drawable.exit, Utility.getDrawableId(R.class, "exit"));
		assertEquals(R.id.nm_right_button, Utility.getViewId(R.class, "nm_right_button"));
		// Styles and the cell wrappers read 0 as "no such resource".
		assertEquals(0, Utility.getDrawableId(R.class, "no_such_drawable"));
		// A null resource class gives 0 as well.
		assertEquals(0, Utility.getAnimId(null, "nm_hold"));
	}

	@Test
	public void onlyTextWithMoreThanBlanksCounts() {
		assertFalse(StringUtility.checkString(null));
		assertFalse(StringUtility.checkString(" \t\n"));
		assertTrue(StringUtility.checkString(" a "));
	}

	@Test
	public void aStrokedTextKeepsItsOwnColour() {
		StrokeTextView view = new StrokeTextView(RuntimeEnvironment.getApplication(), null);
		view.setText("Chacha");
		view.setTextColor(Color.RED);
		view.setStrokeWidth(6.0f);
		view.setStrokeColor(0xfff2f2f2);
		// A measure spec of 0 is UNSPECIFIED with size 0, so the view takes its natural size
		// before layout and draw.
		view.measure(0, 0);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));

		// Drawing the stroke must not leave the stroke colour or the STROKE style behind on the
		// view.
		assertEquals(Color.RED, view.getCurrentTextColor());
		assertEquals(Paint.Style.FILL, view.getPaint().getStyle());
	}
}
