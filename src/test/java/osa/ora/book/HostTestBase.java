package osa.ora.book;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator, headless, and works it on the host's event thread. */
public abstract class HostTestBase {
	protected EBook book;

	/** Starts the MIDlet, points it at a book (null: the shipped one) and leaves the splash with FIRE. */
	protected void start(String bookPath) {
		Headless.main(new String[] { "--usesystemclassloader", "osa.ora.book.EBook" });
		book = (EBook) MIDletBridge.getCurrentMIDlet();
		if (bookPath != null)
			book.bookPath = bookPath;
		book.welcomeCanvas.keyPressed(book.welcomeCanvas.getKeyCode(Canvas.FIRE));
	}

	protected int key(int gameAction) {
		return book.indexPage.getKeyCode(gameAction);
	}

	/** Runs a key press or a paint on the host's event thread, after the repaints already asked for. */
	protected void onHost(final Runnable work) throws Throwable {
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(book).callSerially(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		if (failure[0] != null)
			throw failure[0];
	}

	protected Image paintIndex() throws Throwable {
		final Image image = Image.createImage(book.indexPage.getWidth(), book.indexPage.getHeight());
		onHost(() -> {
			book.indexPage.needsRepaint = true;
			book.indexPage.paint(image.getGraphics());
		});
		return image;
	}

	protected Image paintPage() throws Throwable {
		final Image image = Image.createImage(book.contentPage.getWidth(), book.contentPage.getHeight());
		onHost(() -> {
			book.contentPage.repaint = true;
			book.contentPage.paint(image.getGraphics());
		});
		return image;
	}

	/** How many pixels of the image, in rows top to bottom - 1, have the colour rgb. */
	protected static int count(Image image, int rgb, int top, int bottom) {
		int w = image.getWidth();
		int[] pixels = new int[w * (bottom - top)];
		image.getRGB(pixels, 0, w, 0, top, w, bottom - top);
		int n = 0;
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xFFFFFF) == rgb)
				n++;
		return n;
	}
}
