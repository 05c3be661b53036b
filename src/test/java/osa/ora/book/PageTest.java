package osa.ora.book;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PageTest extends HostTestBase {
	static final String WORD = "Supercalifragilisticexpialidocious_supercalifragilisticexpialidocious";

	@Test
	public void aWordWiderThanThePageIsCutOverLinesAndShowsWhole() throws Throwable {
		start("/data/test-index.ora");
		onHost(() -> book.indexPage.keyPressed(key(Canvas.DOWN)));
		onHost(() -> book.indexPage.keyPressed(key(Canvas.FIRE)));
		List<String> texts = paint(book.contentPage).texts;
		// with no space at all, and with its only space at its start once "word" has wrapped; then the soft keys
		assertEquals(WORD + "word" + WORD + "IndexExit", String.join("", texts).replace(" ", ""));
	}
}
