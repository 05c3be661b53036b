/*
 * Paints onto an off-screen image of the given size and passes each overridden call on to that
 * image's graphics, while drawString also records the text with the colour and font in force at
 * that moment. Tests paint a canvas into it and then read back what was drawn.
 */
package osa.ora.book;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The graphics of an image, as the host gives a canvas to paint on, that also keeps each string drawn, its colour and font. */
public class Drawn extends Graphics {
	private final Graphics real;

	public final List<String> texts = new ArrayList<String>();

	public final List<Integer> colours = new ArrayList<Integer>();

	public final List<Font> fonts = new ArrayList<Font>();

	public Drawn(int width, int height) {
		real = Image.createImage(width, height).getGraphics();
	}

	/**
	 * The three lists grow together on each call, so index i in every list describes the i-th
	 * string drawn, in drawing order.
	 */
	public void drawString(String text, int x, int y, int anchor) {
		texts.add(text);
		// The colour and font are read before drawing, so they are the ones left by the latest
		// setColor and setFont calls.
		colours.add(real.getColor());
		fonts.add(real.getFont());
		real.drawString(text, x, y, anchor);
	}

	public void setColor(int rgb) {
		real.setColor(rgb);
	}

	public void setColor(int red, int green, int blue) {
		real.setColor(red, green, blue);
	}

	public int getColor() {
		return real.getColor();
	}

	public void setFont(Font font) {
		real.setFont(font);
	}

	public Font getFont() {
		return real.getFont();
	}

	public void fillRect(int x, int y, int width, int height) {
		real.fillRect(x, y, width, height);
	}

	public void drawRect(int x, int y, int width, int height) {
		real.drawRect(x, y, width, height);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		real.drawLine(x1, y1, x2, y2);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		real.drawImage(image, x, y, anchor);
	}

	public void setClip(int x, int y, int width, int height) {
		real.setClip(x, y, width, height);
	}
}
