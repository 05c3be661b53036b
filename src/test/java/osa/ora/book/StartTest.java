package osa.ora.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
	}

	@Test
	public void aLineEndsAtCrLfIsDroppedAndALastLineWithNoCrIsDropped() throws Throwable {
		start("/data/test-format.ora");
		assertEquals("Format", book.indexPage.titleText);
		assertEquals("Author", book.indexPage.subtitleText);
		assertArrayEquals(new String[] { "First" }, book.indexPage.lines);
		onHost(() -> book.indexPage.keyPressed(key(Canvas.FIRE)));
		assertArrayEquals(new String[] { "<LTR>", "Format", "Author", "First", "test-format.ora", "END_CHAPTER" },
				book.chapterLines);
	}

	@Test
	public void anIndexOfFewerThanFiveLinesGivesNoBookData() throws Throwable {
		start("/data/test-short.ora");
		assertEquals("No Book Data", book.indexPage.titleText);
		assertArrayEquals(new String[] { "No Chapters" }, book.indexPage.lines);
	}
}
