/*
 * Draws a full-screen chapter list under a title and author header, with a highlighted selected
 * row, a scroll track and marker, and a soft-key bar whose labels follow the text direction. A
 * background thread wakes once a second and calls repaint while needsRepaint is set; the key
 * handlers move selectedLine and topLine and also repaint directly. paint writes lastVisibleLine
 * and pageFull, which keyPressed then reads to decide when to scroll, and it reports the number of
 * fitting rows to the book when visibleLines is 0. Opening a chapter stops the polling loop and
 * hands topLine and selectedLine back to the book.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import osa.ora.book.EBook;

public final class IndexCanvas extends Canvas implements Runnable {

	public int width;

	public int height;

	public int textX;

	public int cursorY; // y- co-ordinate headed for text

	public Thread thread = new Thread(this);

	public Font font;

	public volatile boolean running = true;

	public String[] lines;

	public Image arrowImage;

	public volatile boolean needsRepaint = true;

	public int topLine = 0;

	/**
	 * Index of the last row drawn by the latest paint; paintItem also uses it as the row it draws.
	 */
	public int lastVisibleLine = 0;

	public int lineCount = 0;

	public int fontStyle;

	public int fontSize;

	public int lineHeight;

	/**
	 * Set when the row loop stops at the bottom edge, so the list does not fit.
	 */
	public boolean pageFull = false;

	/**
	 * Pixel step of the scroll marker per item, so the marker travels down the track as the
	 * selection moves.
	 */
	public int itemSpacing;

	public EBook book = null;

	public String titleText = "";

	public String subtitleText = "";

	public int selectedLine = 0;

	public boolean rightAligned = false;

	public int anchor = Graphics.LEFT;

	/**
	 * Zero means the book has no row count yet and this canvas must supply it during paint.
	 */
	public int visibleLines = 0;

    public int listTop = 0;

	public String leftLabel = "About";

	public String rightLabel = "Exit";

	public int softKeyBaseline = 0;

	public IndexCanvas(EBook book, String[] lines, String title,
			String subtitle, Image nextImage, Image arrowImage,
			boolean rightAligned, int topLine, int selectedLine,
			int visibleLines) {
		this.lines = lines;
		this.book = book;
		this.titleText = title;
		this.subtitleText = subtitle;
		this.arrowImage = arrowImage;
		this.rightAligned = rightAligned;
		this.selectedLine = selectedLine;
		this.topLine = topLine;
		this.visibleLines = visibleLines;
		setFullScreenMode(true);

		
		
		
		if (rightAligned) {
			leftLabel="عن البرنامج";
			rightLabel="خروج";
		}
		

		fontStyle = Font.STYLE_PLAIN;
		fontSize = Font.SIZE_SMALL;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		// The soft-key bar is this baseline plus 2, plus 5 more pixels of padding.
		softKeyBaseline = font.getBaselinePosition();
		softKeyBaseline = softKeyBaseline + 2;
		lineHeight = 10;
		needsRepaint = true;
		pageFull = false;
		lineCount = lines.length;

		textX = 18;

		cursorY = 10;

		width = getWidth();
		// height is the list area only, stopping above the soft-key bar.
		height = getHeight() - softKeyBaseline - 5;
		if (rightAligned) {
			anchor = Graphics.RIGHT;
			textX = width - 18;
		} else {
			anchor = Graphics.LEFT;
			textX = 18;
		}
		// First estimate only, redone in paint once the header height is known; with a list area
		// 280 high and 11 items it gives (280-32)/10 = 24.
		if (lineCount > 1)
			itemSpacing = (height - 32) / (lineCount - 1);
		else
			itemSpacing = (height - 32);

		// Started last, after every field the run loop and paint read has been set.
		thread.start();

	}

	public final void paint(Graphics g) {
		// the whole screen is drawn on every paint, also on those the system asks for
		{
			needsRepaint = false; // the asked-for paint is done: the thread need not ask again
			cursorY = 10;
			g.setColor(0x000000);
			g.fillRect(0, 0, width, (height + softKeyBaseline + 5));

			// page title
			g.setColor(0X00FF00);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM);

			g.setFont(font);
			drawText(g, titleText);
			g.setColor(0XFF0000);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			g.setFont(font);
			// page author
			drawText(g, subtitleText);

			cursorY += 5;

			// list top and item spacing are computed once, after the header is laid out
			if (listTop == 0) {
				// listTop stays fixed after the first paint, so the list and track keep one
				// position across scrolls.
				listTop = cursorY;
				if (lineCount > 1)
					itemSpacing = (height - 32 - listTop) / (lineCount - 1);
				else
					itemSpacing = (height - 32 - listTop);

			}

			cursorY += 5;

			// content
			g.setColor(0xFFFFFF);

			font = Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize);
			g.setFont(font);
			// Rows are drawn from topLine until cursorY reaches 40 pixels above the bottom of the
			// list area.
			for (int i = topLine; i < lineCount; i++) {
				lastVisibleLine = i;
				paintItem(g);
				if (cursorY >= height - 40) {
					pageFull = true;

					break;
				}
			}

			// For example, with topLine 0 and the loop stopping at row 7, the book gets
			// visibleCount 7.
			if (visibleLines == 0)
				book.visibleCount = lastVisibleLine - topLine;

			// draw scroll bar
			g.setColor(0X1C4BF0);
			if (rightAligned) {
				g.fillRect(1, listTop, 10, height - 28 - listTop);
			} else {

				g.fillRect((width - 1 - 10), listTop, 10, height - 28 - listTop);
			}

			// draw red rectangle for listbox

			g.setColor(0xFF0000);
			g.drawRect(0, listTop - 1, width - 1, height - 27 - listTop + 1);

			// draw selection marker and image
			g.setColor(0xFF0000);
			if (rightAligned) {

				// The marker sits at the selection's proportional position only while the list
				// overflows and the last item is not selected; otherwise it rests at the bottom of
				// the track.
				if (pageFull && (selectedLine != lines.length - 1))
					g.fillRect(1, listTop + (selectedLine * itemSpacing), 10, 10);
				else
					g.fillRect(1, height - 36, 10, 10);
				g.drawImage(arrowImage, 10, height - 20, Graphics.TOP | Graphics.LEFT);
			} else {

				if (pageFull && (selectedLine != lines.length - 1))
					g.fillRect((width - 1 - 10), listTop + (selectedLine * itemSpacing),
							10, 10);
				else
					g.fillRect((width - 1 - 10), height - 36, 10, 10);
				g.drawImage(arrowImage, width - 10, height - 20,
						Graphics.TOP | Graphics.RIGHT);
			}

			// draw soft key bar

			g.setColor(0xAFAFAF);
			g.fillRect(0, height, width, softKeyBaseline + 5);
			g.setColor(0x000000);
			font = g.getFont();
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.drawString(leftLabel, 15, height + 2, Graphics.TOP | Graphics.LEFT);
			g.drawString(rightLabel, width - 15, height + 2, Graphics.TOP | Graphics.RIGHT);
			g.setFont(font);

		}

	}

	private void paintItem(Graphics g) {
		String text = "";
		if (lastVisibleLine >= lineCount)
			return;
		// A row holding the marker text draws nothing and clears pageFull.
		if ("END_CHAPTER".equals(lines[lastVisibleLine])) {
			pageFull = false;
			return;
		}
		// draw current item if visible
		text = lines[lastVisibleLine];
		if (selectedLine == lastVisibleLine) {

			g.setColor(0xD8D8D8);
			if (rightAligned) {
				// The highlight bar is shifted right in right-to-left mode, leaving room for the
				// track on the left.
				g.fillRect(16, cursorY + 1, width - 20, lineHeight);
			} else {
				g.fillRect(5, cursorY + 1, width - 20, lineHeight);
			}
			g.setColor(0x000000);
			drawText(g, text);
		} else {
			g.setColor(0xFFFFFF);
			drawText(g, text);
		}

	}

	/**
	 * Draws one line and advances cursorY by the font baseline plus 4, so a baseline of 12 gives
	 * 16 pixels. Text wider than the area minus 20 pixels is cut at the last space before the
	 * overflow and gets "...." appended.
	 */
	private void drawText(Graphics g, String text) {
		int itemStringWidth = font.stringWidth(text);
		lineHeight = font.getBaselinePosition();
		lineHeight = lineHeight + 4;
		if (itemStringWidth <= width - 20) {
			cursorY += lineHeight;
			g.drawString(text, textX, cursorY - lineHeight + 2, Graphics.TOP
					| anchor);

		} else {
			int length = text.length();
			int w;

			int lastSpaceIndex;
			for (int i = 0; i <= length; i++) {
				w = font.stringWidth(text.substring(0, i));
				if (w > width - 20) {
					lastSpaceIndex = text.substring(0, i).lastIndexOf(' ');
					// no space to break at: cut before the overflowing character
					if (lastSpaceIndex < 0)
						lastSpaceIndex = i - 1;

					g.drawString(
							text.substring(0, lastSpaceIndex) + "....", textX,
							cursorY, Graphics.TOP | anchor);
					cursorY += lineHeight;
					break;

				}
			}

		}
	}

	/**
	 * The one-second poll only picks up needsRepaint; repaint itself returns at once and paint
	 * clears the flag.
	 */
	public final void run() {
		while (running) {
			try {
				Thread.sleep(1000);
			} catch (java.lang.Exception ex) {

			}
			if (needsRepaint) {

				repaint();
				needsRepaint = false;
			}

		}
	}

	public final void keyPressed(int keyCode) {

		// right soft key: exit
		if (keyCode == -7) {
			book.destroyApp(true);
			book.notifyDestroyed();
		}
		// left soft key: about page
		if (keyCode == -6) {
			book.displayAboutPage();
		}

		if (getGameAction(keyCode) == Canvas.DOWN) {
			// go to next nr moving selection bar

			if (selectedLine < (lines.length - 1))

			{
				selectedLine++;
				// Scrolls one row once the selection moves past the last row drawn by the latest
				// paint.
				if (selectedLine > lastVisibleLine) {

					topLine++;
				}

				needsRepaint = true;
				repaint();
			}
		}

		if (getGameAction(keyCode) == Canvas.UP) {
			// UP
			// need previous nr

			if (selectedLine > 0) {
				selectedLine--;

				if (selectedLine < topLine) {

					topLine--;
				}

				needsRepaint = true;
				repaint();

			}
		}
		// Key 0 jumps back to the first chapter and the top of the list.
		if (keyCode == Canvas.KEY_NUM0) {
			if (selectedLine > 0) {
				selectedLine = 0;

				topLine = 0;

				needsRepaint = true;
				repaint();
			}
		}

		// Only the arrow key pointing along the reading direction opens a chapter; FIRE opens it
		// in either direction.
		if (getGameAction(keyCode) == Canvas.RIGHT && !rightAligned) {

			// Ends the polling loop, which exits after its current sleep.
			running = false;
			thread = null;

			book.displayContentNeeded(topLine,selectedLine);

		}

		if (getGameAction(keyCode) == Canvas.LEFT && rightAligned) {

			running = false;
			thread = null;
			
			book.displayContentNeeded(topLine,selectedLine);

		}
		if (getGameAction(keyCode) == Canvas.FIRE) {

			running = false;
			thread = null;
			book.displayContentNeeded(topLine,selectedLine);
			
		}

	}

	/**
	 * Only up and down repeat while held, so a held key cannot open several chapters.
	 */
	public final void keyRepeated(int key) {
		if (this.getGameAction(key) == Canvas.DOWN
				|| this.getGameAction(key) == Canvas.UP) {
			keyPressed(key);
		}

	}
}
