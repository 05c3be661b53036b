package osa.ora.book;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.BookPageCanvas;
import unnamed.IndexCanvas;

/** Starts the real MIDlet in MicroEmulator, headless, and works it on the host's event thread. */
public abstract class HostTestBase {
	protected EBook book;

	/** Starts the MIDlet, points it at a book (null: the shipped one) and leaves the splash with FIRE. */
	protected void start(String bookPath) {
		Headless.main(new String[] { "--usesystemclassloader", "osa.ora.book.EBook" });
		book = (EBook) MIDletBridge.getCurrentMIDlet();
		// The path must be set before FIRE leaves the splash, since the index is loaded from the
		// book after that.
		if (bookPath != null)
			book.bookPath = bookPath;
		book.welcomeCanvas.keyPressed(book.welcomeCanvas.getKeyCode(Canvas.FIRE));
	}

	protected int key(int gameAction) {
		// Game actions are turned into key codes by the index page, and every canvas in these
		// tests takes the same codes.
		return book.indexPage.getKeyCode(gameAction);
	}

	/** Runs a key press or a paint on the host's event thread, after the repaints already asked for. */
	protected void onHost(final Runnable work) throws Throwable {
		// A one-slot array lets the lambda hand a failure back, as captured locals must be
		// effectively final.
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		// callSerially runs the work after the repaints already queued, so it sees the screen
		// those repaints left.
		Display.getDisplay(book).callSerially(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			// The latch opens even when the work throws. If the host never runs it, the await
			// fails after 10 seconds.
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The failure is rethrown on the test thread so that JUnit reports it.
		if (failure[0] != null)
			throw failure[0];
	}

	/** Presses a key on the index page, times over. */
	protected void press(final int keyCode, int times) throws Throwable {
		// Each press is queued on its own, so repaints asked for by one press run before the next.
		for (int i = 0; i < times; i++)
			onHost(() -> book.indexPage.keyPressed(keyCode));
	}

	protected Drawn paint(final IndexCanvas index) throws Throwable {
		final Drawn drawn = new Drawn(index.getWidth(), index.getHeight());
		onHost(() -> index.paint(drawn));
		return drawn;
	}

	protected Drawn paint(final BookPageCanvas page) throws Throwable {
		final Drawn drawn = new Drawn(page.getWidth(), page.getHeight());
		onHost(() -> page.paint(drawn));
		return drawn;
	}
}
