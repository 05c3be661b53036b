/*
 * Drives the index page of the running MIDlet with key presses on the host's event thread. It
 * checks selection and scrolling, opening a chapter with FIRE or RIGHT, the about page and its
 * return, and exiting. It also checks that a right-to-left book swaps the arrows and aligns text
 * to the right.
 */
package osa.ora.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.IndexCanvas;

public class IndexTest extends HostTestBase {
	private void assertSelection(int selectedLine, int topLine) {
		assertEquals(selectedLine, book.indexPage.selectedLine);
		assertEquals(topLine, book.indexPage.topLine);
	}

	@Test
	public void downAndUpMoveTheSelectionAndScrollPastTheLastVisibleLineAndZeroGoesToTheFirst() throws Throwable {
		start("/data/test-index.ora");
		// A paint sets lastVisibleLine from the screen height. The test needs the index to be at
		// least two lines longer than what is visible.
		paint(book.indexPage);
		int last = book.indexPage.lastVisibleLine;
		assertTrue(last < book.indexPage.lines.length - 2);
		press(key(Canvas.DOWN), last);
		assertSelection(last, 0);
		press(key(Canvas.DOWN), 1);
		assertSelection(last + 1, 1);
		press(key(Canvas.UP), last);
		assertSelection(1, 1);
		press(key(Canvas.UP), 1);
		assertSelection(0, 0);

		paint(book.indexPage);
		press(key(Canvas.DOWN), last + 1);
		assertSelection(last + 1, 1);
		// KEY_NUM0 jumps from a scrolled selection straight to the first line and resets top.
		press(Canvas.KEY_NUM0, 1);
		assertSelection(0, 0);
	}

	@Test
	public void fireAndRightOpenTheSelectedChapterFromTheFileTheIndexNames() throws Throwable {
		start("/data/test-index.ora");
		press(key(Canvas.DOWN), 1);
		press(key(Canvas.FIRE), 1);
		assertEquals(1, book.chapterIndex);
		assertEquals("word Supercalifragilisticexpialidocious_supercalifragilisticexpialidocious", book.contentPage.lines[2]);

		// The key code -6 is the left soft key, which returns to the index. The selection stays on
		// chapter 1, so one DOWN selects chapter 2.
		onHost(() -> book.contentPage.keyPressed(-6));
		press(key(Canvas.DOWN), 1);
		press(key(Canvas.RIGHT), 1);
		assertEquals(2, book.chapterIndex);
		assertEquals("<CIMAGE>missing.png", book.contentPage.lines[1]);
	}

	@Test
	public void leftSoftKeyShowsTheAboutPageWhereArrowsDoNothingAndItsLeftSoftKeyReturns() throws Throwable {
		start("/data/test-index.ora");
		press(key(Canvas.DOWN), 2);
		// On the index, the left soft key shows the about page instead of opening anything.
		press(-6, 1);
		assertTrue(paint(book.aboutPage).texts.contains("Signature: Ebk_sig"));
		onHost(() -> assertSame(book.aboutPage, Display.getDisplay(book).getCurrent()));
		// None of these keys scroll the about page or open a chapter.
		for (final int action : new int[] { Canvas.DOWN, Canvas.RIGHT, Canvas.LEFT, Canvas.FIRE })
			onHost(() -> book.aboutPage.keyPressed(key(action)));
		assertEquals(0, book.aboutPage.topIndex);
		assertNull(book.contentPage);

		IndexCanvas before = book.indexPage;
		// Returning builds a new index canvas but keeps the selected line.
		onHost(() -> book.aboutPage.keyPressed(-6));
		assertNotSame(before, book.indexPage);
		assertEquals(2, book.indexPage.selectedLine);
		onHost(() -> assertSame(book.indexPage, Display.getDisplay(book).getCurrent()));
	}

	@Test
	public void rightSoftKeyEndsTheMidletOnTheIndexAndOnAPage() throws Throwable {
		start(null);
		// The key code -7 is the right soft key, which ends the MIDlet, so the bridge no longer
		// reports this instance as current.
		press(-7, 1);
		assertNotSame(book, MIDletBridge.getCurrentMIDlet());

		start(null);
		press(key(Canvas.FIRE), 1);
		onHost(() -> book.contentPage.keyPressed(-7));
		assertNotSame(book, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void aRightToLeftBookHasArabicLabelsRightAlignedTextAndSwappedArrows() throws Throwable {
		start("/data/test-rtl.ora");
		assertArrayEquals(new String[] { "\u0639\u0646 \u0627\u0644\u0628\u0631\u0646\u0627\u0645\u062c", "\u062e\u0631\u0648\u062c" },
				new String[] { book.indexPage.leftLabel, book.indexPage.rightLabel });
		assertEquals(Graphics.RIGHT, book.indexPage.anchor);
		// In this layout RIGHT on the index opens nothing, while LEFT opens the selected chapter.
		press(key(Canvas.RIGHT), 1);
		assertNull(book.contentPage);
		press(key(Canvas.LEFT), 1);
		assertEquals(0, book.chapterIndex);
		assertEquals("\u0627\u0644\u0641\u0647\u0631\u0633", book.contentPage.indexText);
		assertEquals(Graphics.RIGHT, book.contentPage.align);
		// On a page the arrows are reversed too: LEFT turns to the next chapter and RIGHT turns
		// back.
		onHost(() -> book.contentPage.keyPressed(key(Canvas.LEFT)));
		assertEquals(1, book.chapterIndex);
		onHost(() -> book.contentPage.keyPressed(key(Canvas.RIGHT)));
		assertEquals(0, book.chapterIndex);
	}
}
