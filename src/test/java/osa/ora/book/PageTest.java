/*
 * Opens chapters of a test book through the index and checks the page. It covers how styled text
 * and a missing image are drawn, line-by-line scrolling to the end, turning chapters and returning
 * to the index, and wrapping a word wider than the screen.
 */
package osa.ora.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

import unnamed.IndexCanvas;

public class PageTest extends HostTestBase {
	static final String WORD = "Supercalifragilisticexpialidocious_supercalifragilisticexpialidocious";

	/**
	 * Pressing DOWN chapter times from the first line, then FIRE, opens that chapter, so the
	 * index's selected line equals the chapter number.
	 */
	private void openChapter(int chapter) throws Throwable {
		start("/data/test-index.ora");
		press(key(Canvas.DOWN), chapter);
		press(key(Canvas.FIRE), 1);
	}

	private void pressOnPage(final int keyCode) throws Throwable {
		onHost(() -> book.contentPage.keyPressed(keyCode));
	}

	@Test
	public void thePageDrawsTextInItsTagStyleAndColourAndAMissingImageAsItsNameThenTheRest() throws Throwable {
		openChapter(0);
		Drawn drawn = paint(book.contentPage);
		// The missing image is drawn first, as its tag line in brackets. The first text line
		// follows in blue and bold, taken from its tag.
		assertEquals("Missing Image:[<CIMAGE>missing.png]", drawn.texts.get(0));
		assertEquals("Line 1", drawn.texts.get(1));
		assertEquals(0x0000FF, drawn.colours.get(1).intValue());
		assertEquals(Font.STYLE_BOLD, drawn.fonts.get(1).getStyle());
		assertTrue(drawn.texts.contains("Line 2"));
	}

	@Test
	public void downScrollsALineAtATimeAndStopsAtTheEndAndUpScrollsBack() throws Throwable {
		openChapter(0);
		int top = book.contentPage.topIndex;
		List<String> texts = paint(book.contentPage).texts;
		// Each DOWN raises topIndex by exactly one while more text remains. The last paint's
		// strings are kept for the checks at the end.
		while (book.contentPage.moreText) {
			pressOnPage(key(Canvas.DOWN));
			assertEquals(++top, book.contentPage.topIndex);
			texts = paint(book.contentPage).texts;
		}
		// the end: the last line is on the page, and DOWN does nothing more
		assertTrue(top > 2);
		// The last two strings drawn are the soft-key labels, so the third from the end is the
		// chapter's last line.
		assertEquals("Line 30", texts.get(texts.size() - 3));
		pressOnPage(key(Canvas.DOWN));
		assertEquals(top, book.contentPage.topIndex);
		pressOnPage(key(Canvas.UP));
		assertEquals(top - 1, book.contentPage.topIndex);
		assertEquals("Line " + (top - 2), paint(book.contentPage).texts.get(0));
	}

	@Test
	public void rightAndLeftTurnChaptersLeftOnTheFirstAndTheLeftSoftKeyReturnToTheIndex() throws Throwable {
		openChapter(0);
		pressOnPage(key(Canvas.RIGHT));
		assertEquals(1, book.chapterIndex);
		assertEquals(WORD, book.contentPage.lines[1]);
		pressOnPage(key(Canvas.LEFT));
		assertEquals(0, book.chapterIndex);
		IndexCanvas before = book.indexPage;
		// LEFT on the first chapter has no chapter to go back to. It closes the page and builds a
		// new index with the first line selected.
		pressOnPage(key(Canvas.LEFT));
		assertNull(book.contentPage);
		assertNotSame(before, book.indexPage);
		assertEquals(0, book.indexPage.selectedLine);

		openChapter(2);
		// The left soft key closes the page and leaves the index selection on the chapter that was
		// open.
		pressOnPage(-6);
		assertNull(book.contentPage);
		assertEquals(2, book.indexPage.selectedLine);
	}

	@Test
	public void aWordWiderThanThePageIsCutOverLinesAndShowsWhole() throws Throwable {
		openChapter(1);
		List<String> texts = paint(book.contentPage).texts;
		// with no space at all, and with its only space at its start once "word" has wrapped; then the soft keys
		assertEquals(WORD + "word" + WORD + "IndexExit", String.join("", texts).replace(" ", ""));
	}
}
