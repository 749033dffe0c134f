/*
 * Puts a 140-byte UTF-8 ByteLengthFilter on an EditText and checks that set, appended and inserted
 * text is cut to what fits, counting bytes rather than characters.
 */
package net.zalvovan.m.platform.uilib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 140-byte rule of the comment and talk fields (TalkController, GameCommentController, MyhomeController). */
@RunWith(RobolectricTestRunner.class)
public class ByteLengthFilterTest {

	private EditText m_edit;

	@Before
	public void setUp() {
		m_edit = new EditText(RuntimeEnvironment.getApplication());
		m_edit.setFilters(new InputFilter[] { new ByteLengthFilter(140, "utf-8") });
	}

	private static String repeat(String s, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(s);
		return b.toString();
	}

	private int bytes() {
		return ByteLengthFilter.getByteLength(m_edit.getText().toString(), "utf-8");
	}

	@Test
	public void asciiIsCutAt140Bytes() {
		m_edit.setText(repeat("a", 150));
		// Each ASCII letter is one byte, so 150 letters are cut to 140.
		assertEquals(140, m_edit.getText().length());
		m_edit.getText().append("b");
		assertEquals(repeat("a", 140), m_edit.getText().toString());
	}

	@Test
	public void multiByteTextStaysWithin140Bytes() {
		// This character takes three bytes in UTF-8, so 60 of them (180 bytes) cannot all fit,
		// while 30 of them take 90.
		m_edit.setText(repeat("\u4e2d", 60));
		assertTrue(bytes() <= 140);
		assertTrue(m_edit.getText().length() > 0);
		m_edit.setText(repeat("\u4e2d", 30));
		assertEquals(90, bytes());
	}

	@Test
	public void pasteCrossingTheLimitKeepsOnlyWhatFits() {
		m_edit.setText(repeat("a", 130));
		// 130 bytes are used, which leaves 10: only the first 10 of the 20 inserted letters are
		// kept, and the text around the insertion point stays.
		m_edit.getText().insert(65, repeat("x", 20));
		assertEquals(140, bytes());
		assertEquals(repeat("a", 65) + repeat("x", 10) + repeat("a", 65), m_edit.getText().toString());
	}
}
