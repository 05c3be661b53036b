/*
 * Runs an e-book on a MIDlet phone: it shows a splash canvas, ends itself if the about text lacks
 * a signature, then reads a book index resource and moves the display between an index canvas,
 * chapter page canvases and an about page. Text resources are read as UTF-8 and split into lines
 * on CR, LF or CR LF. chapterIndex, firstVisible and visibleCount live here so that each newly
 * built IndexCanvas opens with the same selection and scroll position. goMain must run before any
 * display method, because it fills chapters.
 */
package osa.ora.book;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BookPageCanvas;
import unnamed.IndexCanvas;
import unnamed.SplashCanvas;

public class EBook extends MIDlet {
	private Display display;

	public SplashCanvas welcomeCanvas = null;

	public Image welcomeImage = null;

	public Image backImage;

	public Image nextImage;

	public Image arrowImage;

	public IndexCanvas indexPage;

	public BookPageCanvas contentPage;

	public BookPageCanvas aboutPage;

	public String bookPath = "/data/index.ora";

	public String bookTitle = "";

	public String bookAuthor = "";

	public String[][] chapters = null;

	public int chapterIndex = 0;

	public int firstVisible = 0;

	/**
	 * Index into aboutLines of the line that must hold the signature, so it is the fifth line of
	 * the about file.
	 */
	public int aboutCheckLine = 4;

	public String[] chapterLines = null;

	public String[] aboutLines;
	
	public boolean rightToLeft= false;
	
	public char signatureChars[]= {'E','b','k','_','s','i','g'};

	public String signature= new String(signatureChars);
	
	/**
	 * Set by IndexCanvas.paint to the number of rows after the top row that fit on screen;
	 * displayNext uses it to scroll.
	 */
	public int visibleCount=0; 

	public EBook() {
		display = Display.getDisplay(this);
		try {
			welcomeImage = Image.createImage("/images/welcome.png");
		} catch (java.lang.Exception ex) {

		}
		welcomeCanvas = new SplashCanvas(welcomeImage, this);
		display.setCurrent(welcomeCanvas);

		aboutLines = readLines("/data/about.ora");
		// readLines always appends the END_CHAPTER marker, so an about file of exactly four lines
		// puts the marker at index 4 and the check fails.
		int index=aboutLines[aboutCheckLine].indexOf(signature);
		if (index==-1)
		{
		  destroyApp(true);
		  notifyDestroyed();
		}
	}

	public void goMain() {
		welcomeCanvas = null;
		welcomeImage = null;

		// Also sets bookTitle, bookAuthor, rightToLeft and the three arrow images as side effects.
		chapters = readBookIndex(bookPath);
		chapterIndex=0;

		indexPage = new IndexCanvas(this, chapters[0], bookTitle, bookAuthor,
				nextImage, arrowImage,rightToLeft,firstVisible,chapterIndex,visibleCount );

		displayIndexPage();
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Returns every line, empty ones included, plus an END_CHAPTER marker; for example "a\r\n\nb"
	 * gives "a", "", "b", "END_CHAPTER". If reading fails, the lines read so far are kept and the
	 * marker is still added.
	 */
	private String[] readLines(String ResourcePath) {
		Vector pageLines = new Vector();

		InputStream ins = null;
		InputStreamReader inst = null;

		try {
			ins = getClass().getResourceAsStream(ResourcePath);
			inst = new InputStreamReader(ins, "UTF-8");

			int c;

			int lfIgnored = 0;
			StringBuffer lineBuffer = new StringBuffer();
			while ((c = inst.read()) != -1)

			{

				if (c == 13) {
					pageLines.addElement(lineBuffer.toString());
					lineBuffer = new StringBuffer();

				} else if (c == 10) {
					if (lfIgnored == 0) { // a line feed alone ends a line too
						pageLines.addElement(lineBuffer.toString());
						lineBuffer = new StringBuffer();
					}
				} else {
					lineBuffer.append((char) c);

				}
				lfIgnored = (c == 13) ? 1 : 0; // the line feed of a CR LF pair is ignored

			}
			if (lineBuffer.length() > 0) // the last line, with no line end
				pageLines.addElement(lineBuffer.toString());
			inst.close();
			if (ins != null)
				ins.close();
		} catch (java.lang.Exception ex) {
			try {
				if (inst != null)
					inst.close();
			} catch (java.lang.Exception ee) {
			}
			try {
				if (ins != null)
					ins.close();
			} catch (java.lang.Exception ee) {
			}
		}
		pageLines.addElement("END_CHAPTER");

		String[] lineArray = new String[pageLines.size()];
		for (int i = 0; i < pageLines.size(); i++) {
			lineArray[i] = (String) pageLines.elementAt(i);
		}

		return lineArray;

	}

	/**
	 * Expects an optional <LTR> or <RTL> line, then title, author and pairs of chapter title and
	 * chapter file name; returns row 0 as the titles and row 1 as the file names.
	 */
	private String[][] readBookIndex(String ResourcePath) {
		Vector pageLines = new Vector();
		InputStream ins = null;
		InputStreamReader inst = null;
		try {
			ins = getClass().getResourceAsStream(ResourcePath);
			inst = new InputStreamReader(ins, "UTF-8");

			int c;

			int lfIgnored = 0;
			StringBuffer lineBuffer = new StringBuffer();

			while ((c = inst.read()) != -1)

			{

				if (c == 13) {
					pageLines.addElement(lineBuffer.toString());
					lineBuffer = new StringBuffer();

				} else if (c == 10) {
					if (lfIgnored == 0) { // a line feed alone ends a line too
						pageLines.addElement(lineBuffer.toString());
						lineBuffer = new StringBuffer();
					}
				} else {
					lineBuffer.append((char) c);

				}
				lfIgnored = (c == 13) ? 1 : 0; // the line feed of a CR LF pair is ignored

			}
			if (lineBuffer.length() > 0) // the last line, with no line end
				pageLines.addElement(lineBuffer.toString());
			inst.close();
			if (ins != null)
				ins.close();
		} catch (java.lang.Exception ex) {
			try {
				if (inst != null)
					inst.close();
			} catch (java.lang.Exception ee) {
			}
			try {
				if (ins != null)
					ins.close();
			} catch (java.lang.Exception ee) {
			}
		}

		String[][] indexArray = null;
		// The five-line minimum is counted before the direction line is removed, so "<RTL>",
		// title, author, one pair gives one chapter.
		if (pageLines.size() >= 5) {
			if (((String) pageLines.elementAt(0)).indexOf("<LTR>")!=-1)
			{
				rightToLeft=false;
				pageLines.removeElementAt(0);
				try {
					backImage = Image.createImage("/images/back.png");
					nextImage = Image.createImage("/images/next.png");
					arrowImage = Image.createImage("/images/redArrow.png");
				} catch (java.lang.Exception ex) {
					
				}
			}
			else
			if (((String) pageLines.elementAt(0)).indexOf("<RTL>")!=-1)
			{
				// For right-to-left the back and next fields get the mirrored images, so each
				// arrow points along the reading direction.
				rightToLeft=true;
				pageLines.removeElementAt(0);
				try {
					arrowImage = Image.createImage("/images/redArrow_rt.png");
					backImage = Image.createImage("/images/next_rt.png");
					nextImage = Image.createImage("/images/back_rt.png");
				} catch (java.lang.Exception ex) {
				}
			}
			else // no direction line: left to right
			try {
				backImage = Image.createImage("/images/back.png");
				nextImage = Image.createImage("/images/next.png");
				arrowImage = Image.createImage("/images/redArrow.png");
			} catch (java.lang.Exception ex) {
			}
			
			
			
			
			// An odd line left at the end is dropped: 7 lines after the header give (7-2)/2 = 2
			// chapters, and the loop needs i+1 in range.
			indexArray = new String[2][(pageLines.size() - 2) / 2];
			bookTitle = (String) pageLines.elementAt(0);
			bookAuthor = (String) pageLines.elementAt(1);

			int index = 0;
			for (int i = 2; i + 1 < pageLines.size(); i += 2) {
				indexArray[0][index] = (String) pageLines.elementAt(i);
				indexArray[1][index] = (String) pageLines.elementAt(i + 1);
				index++;

			}
		} else {
			// With fewer than five lines a single placeholder entry is shown, so chapters[0] is
			// never empty.
			bookTitle = "No Book Data";
			bookAuthor = "!!!";
			indexArray = new String[2][1];
			try {

				indexArray[0][0] = "No Chapters";
				indexArray[1][0] = "";
				
				arrowImage = Image.createImage("/images/redArrow.png");
				backImage = Image.createImage("/images/back.png");
				nextImage = Image.createImage("/images/next.png");
			} catch (java.lang.Exception e) {

				e.printStackTrace();
			}
		}

		return indexArray;

	}

	/**
	 * Saves the index scroll position fv so that returning to the index restores it; the chapter
	 * file is looked up under /data/ by its name in row 1.
	 */
	public void displayContentNeeded(int fv,int chapter) {
		chapterIndex = chapter;
		firstVisible=fv;
		chapterLines = readLines("/data/"+chapters[1][chapter]);

		boolean hasNext = false;
		if (chapterIndex < chapters[0].length - 1)
			hasNext = true;
		contentPage = new BookPageCanvas(this, chapterLines, nextImage,
				backImage,rightToLeft, true,hasNext);

		display.setCurrent(contentPage);
	}

	public void displayNext() {
		// Keeps the chapter within the index window: with firstVisible 0 and visibleCount 5,
		// moving to chapter 6 gives 0+5 < 6, so firstVisible becomes 1.
		if (chapterIndex < chapters[0].length - 1) {

			chapterIndex++;
			if (firstVisible + visibleCount < chapterIndex)
				firstVisible++;
		
			displayContentNeeded(firstVisible, chapterIndex);

		}
		 
		

	}

	public void displayBack() {
		
		// Back from the first chapter returns to the index instead of stopping.
		if (chapterIndex > 0) {
			chapterIndex--;
			if (firstVisible > chapterIndex)
				firstVisible = chapterIndex;
		
			displayContentNeeded(firstVisible,chapterIndex);

		} else {
			displayIndexPage();
		}
	}

	public void displayIndexPage() {
		contentPage = null;
		indexPage = new IndexCanvas(this, chapters[0], bookTitle, bookAuthor,
				nextImage, arrowImage,rightToLeft,firstVisible,chapterIndex,visibleCount);
		display.setCurrent(indexPage);

	}

	public void displayAboutPage() {

		// Stores the index canvas's selection and scroll before leaving it, so the next
		// displayIndexPage restores them; indexPage must already exist.
		chapterIndex = indexPage.selectedLine;
		firstVisible= indexPage.topLine;
		aboutPage = new BookPageCanvas(this, aboutLines, null, null,rightToLeft, false,false);

		display.setCurrent(aboutPage);

	}
}
