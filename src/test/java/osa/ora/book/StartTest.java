/*
 * Starts the MIDlet with the shipped book and with small test books. It checks the index title,
 * subtitle and chapter names read from each file, and how lines are split and paired.
 */
package osa.ora.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest extends HostTestBase {
	@Test
	public void splashLeadsToTheIndexOfTheShippedBook() throws Throwable {
		start(null);
		assertEquals("Aesop's Fables", book.indexPage.titleText);
		assertEquals("Aesop", book.indexPage.subtitleText);
		assertArrayEquals(new String[] { "The Fox and the Grapes", "The Hare and the Tortoise", "The Crow and the Pitcher" },
				book.indexPage.lines);
		// after its first paint, a paint the host asks for (as on coming back from a call) draws the index again
		for (int i = 0; i < 100 && book.indexPage.needsRepaint; i++)
			Thread.sleep(50);
		assertTrue(paint(book.indexPage).texts.contains("Aesop's Fables"));
	}

	@Test
	public void aLineEndsAtCrLfCrOrLfTheLastNeedsNoEndAndAnUnpairedIndexLineIsLeftOut() throws Throwable {
		start("/data/test-format.ora");
		assertEquals("Format", book.indexPage.titleText);
		assertEquals("Author", book.indexPage.subtitleText);
		assertArrayEquals(new String[] { "First", "Second" }, book.indexPage.lines);
		// Both index entries name test-format.ora itself as their file, so opening the first one
		// loads the whole book file as chapter lines. This shows every kind of line end splitting
		// the same way, and the unended last line still being read.
		onHost(() -> book.indexPage.keyPressed(key(Canvas.FIRE)));
		assertArrayEquals(new String[] { "<LTR>", "Format", "Author", "First", "test-format.ora", "Second", "test-format.ora",
				"Unpaired", "END_CHAPTER" }, book.chapterLines);
	}

	@Test
	public void anIndexOfFewerThanFiveLinesGivesNoBookData() throws Throwable {
		// With fewer than five lines, the index falls back to a placeholder title and a single
		// placeholder chapter.
		start("/data/test-short.ora");
		assertEquals("No Book Data", book.indexPage.titleText);
		assertArrayEquals(new String[] { "No Chapters" }, book.indexPage.lines);
	}
}
