package osa.ora.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
}
