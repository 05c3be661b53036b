package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import osa.ora.book.EBook;

/**
 * Draws one page of e-book lines with a scroll thumb, page arrows and an index and exit soft key
 * bar. Each entry of lines is either text or a tag line; tag lines change style, size or colour
 * for the text lines after them and take no height.
 */
public final class BookPageCanvas extends Canvas implements Runnable
{

   public Font normal;

   /* Variable declaration section */
   public String[] lines; // Ebook page lines
   public int linesSize;
   public int topIndex;
   public int currIndex;
   public int fontSize;
   public int lineStyle;
   public int lineHeight;
   public int lineReturnStatus;
   public int screenWidth;
   public int textX;
   public int currentY;

   public Image bookBack;
   public Image bookForward;
   public int screenHeight;
   public volatile boolean repaintThreadRunning;
   public volatile boolean repaint;

   public int align;
   public boolean moreText;
   public boolean previousPage;
   public boolean isHighlighted;
   public EBook emidlet = null;

   public boolean arabicBook;
   public String indexText;
   public String exitText;
   public int baseLine;
   public int thumbHeight;

   /**
    * Created here but started only at the end of the constructor, after every field it reads is
    * set.
    */
   public Thread repaintThread = new Thread(this);

   public boolean acceptKeys;
   public boolean showArrow;

   public BookPageCanvas(EBook book,
                         String[] bpageLines,
                         Image forwardArrow,
                         Image backArrow,
                         boolean arabic,
                         boolean allowKeys,
                         boolean showArrows)
   {
      lines = bpageLines;  // Text lines of current screen
      emidlet = book;
      bookForward = forwardArrow;
      bookBack = backArrow;
      arabicBook = arabic;
      acceptKeys = allowKeys;
      showArrow = showArrows;

      setFullScreenMode(true);

      if(arabicBook)
      {
         indexText = "\u0627\u0644\u0641\u0647\u0631\u0633";
         exitText = "\u062e\u0631\u0648\u062c";
      }
      else
      {
         indexText = "Index";
         exitText = "Exit";
      }

      currIndex = topIndex = 0; // which line first visible
      lineStyle = Font.STYLE_PLAIN; // plain style
      fontSize = Font.SIZE_SMALL; // small text size
      normal = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,fontSize); // set font

      // The soft key bar is baseLine + 5 high, e.g. a font baseline of 12 gives baseLine 14 and a
      // 19 pixel bar.
      baseLine = normal.getBaselinePosition() + 2;
      lineHeight = 10; // default line height
      lineReturnStatus = 0;
      repaintThreadRunning = true; // keeps the repaint thread running
      repaint = true; // request the first paint
      moreText = false;
      previousPage = false;
      linesSize = lines.length;
      textX = 5; // initial horizontal position for text
      currentY = 10; // initial vertical position

      screenWidth = getWidth();
      // e.g. a height of 320 with baseLine 14 leaves a page area of 301.
      screenHeight = getHeight() - baseLine - 5; // area above the soft key bar

      if(arabicBook) // right-to-left text
      {
         align = Graphics.RIGHT;
         textX = screenWidth - 5;
      }
      else
      {
         align = Graphics.LEFT;
         textX = 5;
      }

      // Step of the scroll thumb per line
      if(linesSize > 2)
      {
         // Integer step, e.g. screenHeight 301 with 12 lines gives (301 - 32) / 10 = 26. With two
         // lines or fewer the divisor would be zero or negative, so the else branch is used
         // instead.
         thumbHeight = (screenHeight - 32) / (linesSize - 2);
      }
      else
      {
         thumbHeight = screenHeight - 32;
      }

      repaintThread.start();
   }

   public final void paint(Graphics g)
   {
      // the whole page is drawn on every paint, also on those the system asks for
      {
         // Paint clears the flag itself, so the polling thread does not ask again for a paint that
         // is already done.
         repaint = false; // the asked-for paint is done: the thread need not ask again
         currentY = 10; // to start from upper of screen

         // clear the page area
         g.setColor(0, 0, 0);
         // Clears the soft key bar as well as the page area.
         g.fillRect(0, 0, screenWidth, screenHeight + baseLine + 5);

         // applies the styles of the line at topIndex
         int sreturn = prepareLine(g, topIndex);

         // prepareLine returns the same index only when the line there is itself a tag; for a text
         // line it returns one less. Changing topIndex here also moves the scroll position that
         // the keys work from.
         if(topIndex > 0 && sreturn == topIndex) // top line is a style tag: move past it
         {
            // Scrolling up steps over the tag to the line above and reapplies the styles found
            // from there; scrolling down just skips it.
            if(previousPage)
            {
               topIndex--;
               prepareLine(g, topIndex);
            }
            else
            {
               topIndex++;
            }
         }

         // currIndex is left at the last line drawn, and the thumb position below is computed from
         // it.
         for(int i = topIndex; i < linesSize; i++)
         {
            currIndex = i;
            lineReturnStatus = 0;
            lineReturnStatus = drawLine(g);
            if(lineReturnStatus == -1) // end of chapter
            {
               break;
            }
            else if(currentY >= screenHeight - 40) // page is full
            {
               // The bottom 40 pixels of the page area stay free for the arrows drawn at
               // screenHeight - 20. After the constructor, moreText is cleared only at
               // END_CHAPTER, and DOWN scrolls only while it is set.
               moreText = true;
               break; // not to print more lines
            }
         }

         g.setColor(28, 75, 240);// color of thumb line

         // Draw thumb background rectangle
         if(arabicBook)
         {
            g.fillRect(1, 2, 10, screenHeight - 28);
         }
         else
         {
            g.fillRect(screenWidth - 11, 2, 10, screenHeight - 28);
         }

         // Draw border rectangle around screen
         g.setColor(255, 0, 0);
         g.drawRect(0, 1, screenWidth - 1, screenHeight - 27);

         // Set thumblines rect color
         g.setColor(255, 0, 0);

         // Draw thumb rectangle based on the scroll position
         if(arabicBook)
         {
            if(moreText)
            {
               if(topIndex == 0)
               {
                  g.fillRect(1, 2, 10, 10);
               }
               else
               {
                  // e.g. currIndex 5 with thumbHeight 26 puts the thumb at y = 132.
                  g.fillRect(1, 2 + currIndex * thumbHeight, 10, 10);
               }
            }
            else
            {
               g.fillRect(1, screenHeight - 36, 10, 10);
            }
         }
         else
         {
            if(moreText)
            {
               if(topIndex == 0)
               {
                  g.fillRect(screenWidth - 11, 2, 10, 10);
               }
               else
               {
                  g.fillRect(screenWidth - 11, 2 + currIndex * thumbHeight, 10, 10);
               }
            }
            else
            {
               g.fillRect(screenWidth - 11, screenHeight - 36, 10, 10);
            }
         }

         // draw page arrows
         if(bookBack != null)
         {
            // Right-to-left books mirror the arrows: forward on the left, back on the right.
            // Nothing is drawn unless bookBack is set, and forward only when showArrow is also
            // true.
            if(arabicBook)
            {
               if(showArrow)
                  g.drawImage(bookForward, 10, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
               g.drawImage(bookBack, screenWidth - 10, screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
            }
            else
            {
               g.drawImage(bookBack, 10, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
               if(showArrow)
               {
                  g.drawImage(bookForward, screenWidth - 10, screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
               }
            }

         }

         // draw grey rectangle
         g.setColor(175, 175, 175);
         g.fillRect(0, screenHeight, screenWidth, baseLine + 5);
         // set font
         g.setColor(0, 0, 0);
         // The current font is saved and restored around the labels so the page font is kept.
         normal = g.getFont();
         g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

         //Draw index and exit soft key labels
         g.drawString(indexText, 15, screenHeight + 2, Graphics.TOP | Graphics.LEFT);
         g.drawString(exitText, screenWidth - 15, screenHeight + 2, Graphics.TOP | Graphics.RIGHT);

         // set the normal font back
         g.setFont(normal);
      }

   }

   /**
   Draws the line at currIndex. A line is either text or a
   single tag: a horizontal rule, a style, size or colour
   directive, or an image.
   Returns -1 at the end of the chapter.
   **/

   private int drawLine(Graphics g)
   {
      // Style left by the previous call. A text line goes back to it after the reset below, so a
      // tag line's style holds for every text line up to the next tag line.
      int textStyle = lineStyle; // the style of the tag lines above
      if("END_CHAPTER".equals(lines[currIndex]))
      {
         moreText = false;
         return -1;
      }
      else
      {
         lineStyle = Font.STYLE_PLAIN;
         isHighlighted = false;
      }
      if(currIndex >= linesSize)
      {
         return 0;
      }
      String hlline;

      // The rule tags are tested first, so a line holding <L> is drawn as a single rule and
      // returns before the size tags; in this method it never sets SIZE_LARGE.
      hlline = lines[currIndex];

      //Draw horizontal rule
      if(hlline.indexOf("<L>") != -1)
      {
      	
         if(arabicBook == true)
         {
            g.drawLine(25, currentY + 3, screenWidth - 10, currentY + 3);
         }
         else
         {
            g.drawLine(10, currentY + 3, screenWidth - 25, currentY + 3);
         }
         
         isHighlighted = true;
         currentY += 8;
         return 0;
      }
      else if(hlline.indexOf("<LL>") != -1)
      {
         if(arabicBook == true)
         {
            g.drawLine(25, currentY + 3, screenWidth - 10, currentY + 3);
            g.drawLine(25, currentY + 5, screenWidth - 10, currentY + 5);
         }
         else
         {
            g.drawLine(10, currentY + 3, screenWidth - 25, currentY + 3);
            g.drawLine(10, currentY + 5, screenWidth - 25, currentY + 5);
         }
      
         isHighlighted = true;
         currentY += 9;
         return 0;
      }

      // style, size and colour tags
      if(hlline.indexOf("<N>") != -1)
      {
         // Each tag line starts from plain, so styles do not merge across tag lines: a <B> line
         // followed by an <I> line gives italic only.
         lineStyle = Font.STYLE_PLAIN;
         isHighlighted = true;
      }
      if(hlline.indexOf("<B>") != -1)
      {
         // Font styles are bit flags and each tag adds at most once, so adding equals or-ing them:
         // <B><I> gives 1 + 2 = 3.
         lineStyle += Font.STYLE_BOLD;
         isHighlighted = true;
      }
      if(hlline.indexOf("<I>") != -1)
      {
         lineStyle += Font.STYLE_ITALIC;
         isHighlighted = true;
      }
      if(hlline.indexOf("<U>") != -1)
      {
         lineStyle += Font.STYLE_UNDERLINED;
         isHighlighted = true;
      }
      if(hlline.indexOf("<S>") != -1)
      {
         // Size is not reset per line; it stays until another size tag.
         fontSize = Font.SIZE_SMALL;
         isHighlighted = true;
      }
      if(hlline.indexOf("<M>") != -1)
      {
         fontSize = Font.SIZE_MEDIUM;
         isHighlighted = true;
      }
      if(hlline.indexOf("<L>") != -1)
      {
         fontSize = Font.SIZE_LARGE;
         isHighlighted = true;
      }
      if(hlline.indexOf("<R>") != -1)
      {
         // The colour stays set on the Graphics for all later lines of this paint.
         g.setColor(255, 0, 0);
         isHighlighted = true;
      }
      if(hlline.indexOf("<BLU>") != -1)
      {
         g.setColor(0, 0, 255);
         isHighlighted = true;
      }
      if(hlline.indexOf("<G>") != -1)
      {
         g.setColor(0, 255, 0);
         isHighlighted = true;
      }
      if(hlline.indexOf("<Y>") != -1)
      {
         g.setColor(255, 255, 0);
         isHighlighted = true;
      }
      if(hlline.indexOf("<BLK>") != -1)
      {
         g.setColor(0, 0, 0);
         isHighlighted = true;
      }
      if(hlline.indexOf("<W>") != -1)
      {
         g.setColor(255, 255, 255);
         isHighlighted = true;
      }
      if(!isHighlighted) // a text or image line keeps that style
         lineStyle = textStyle;
      // draws centered image
      if(hlline.indexOf("<CIMAGE>") != -1)
      {
         isHighlighted = true;

         Image image;
         try
         {
            // The file name follows the tag: "<CIMAGE>pic.png" loads "/images/pic.png" from the
            // application's resources; 8 is the length of the tag.
            image = Image.createImage("/images/" + hlline.substring(hlline.indexOf("<CIMAGE>") + 8));

            int imageH = image.getHeight();

            // An image that would reach into the reserved bottom 40 pixels is clipped to the space
            // left, and currentY is set to the page-full mark so paint stops after it.
            if(imageH + currentY < screenHeight - 40)
            {
               g.drawImage(image, screenWidth / 2 - image.getWidth() / 2 - 15, currentY + 2, Graphics.TOP | Graphics.LEFT);
               currentY = currentY + image.getHeight() + 5;
            }
            else
            {
               g.setClip(textX, currentY, screenWidth, screenHeight - currentY - 40);
               g.drawImage(image, screenWidth / 2 - image.getWidth() / 2 - 15, currentY + 2, Graphics.TOP | Graphics.LEFT);
               currentY = screenHeight - 40;
               // Restores the clip to the full screen so later drawing is not cut.
               g.setClip(0, 0, screenWidth, screenHeight + baseLine + 5);
            }

         }
         catch (Exception exception)
         {
            // A failed load prints the raw line in its place and takes one line of height.
            g.drawString("Missing Image:[" + hlline + "]", textX, currentY, Graphics.TOP | Graphics.LEFT);
            currentY += lineHeight;
         }

         // paint sets lineReturnStatus to 0 before each call, so image lines return 0.
         return lineReturnStatus;
      }
      if(hlline.indexOf("<LIMAGE>") != -1)
      {
          int imageHeight;
          Image image;
          isHighlighted = true;
      
          try
          {
          image = Image.createImage("/images/" + hlline.substring(hlline.indexOf("<LIMAGE>") + 8));
          
          imageHeight = image.getHeight();
      
          if(imageHeight + currentY < screenHeight - 40)
          {
             g.drawImage(image, textX, currentY + 2, Graphics.TOP | Graphics.LEFT);
             currentY = currentY + image.getHeight() + 5;
          }
          else
          {
             g.setClip(textX, currentY, screenWidth, screenHeight - currentY - 40);
             g.drawImage(image, textX, currentY + 2, Graphics.TOP | Graphics.LEFT);
             currentY = screenHeight - 40;
             g.setClip(0, 0, screenWidth, screenHeight + baseLine + 5);
          }
     
          }
          catch(Exception e)
          {
            g.drawString("Missing Image:[" + hlline + "]", textX, currentY, Graphics.TOP | Graphics.LEFT);
            currentY += lineHeight;
          }
      
          return lineReturnStatus;
       }
       if(hlline.indexOf("<RIMAGE>") != -1)
       {
          int imageH;
          Image image;
          isHighlighted = true;
       
          try
          {
             image = Image.createImage("/images/" + hlline.substring(hlline.indexOf("<RIMAGE>") + 8));
       
             imageH = image.getHeight();
       
             if(imageH + currentY < screenHeight - 40)
             {
                g.drawImage(image, screenWidth - 5, currentY + 2, Graphics.TOP | Graphics.RIGHT);
                currentY = currentY + image.getHeight() + 5;
             }
             else
             {
                g.setClip(textX, currentY, screenWidth, screenHeight - currentY - 40);
                g.drawImage(image, screenWidth - 5, currentY + 2, Graphics.TOP | Graphics.RIGHT);
                currentY = screenHeight - 40;
                g.setClip(0, 0, screenWidth, screenHeight + baseLine + 5);
             }
       
          }
          catch (Exception e)
          {
             g.drawString("Missing Image:[" + hlline + "]", screenWidth - 5, currentY, Graphics.TOP | Graphics.RIGHT);
             currentY += lineHeight;
          }
       
          return lineReturnStatus;
       }
       //create the font before drawing line or image
       normal = Font.getFont(Font.FACE_SYSTEM, lineStyle, fontSize); // set font
       g.setFont(normal);

      // draws text lines; tag lines only set the state
      if(!isHighlighted)
         drawWrappedText(g, lines[currIndex]);
      else
         lineReturnStatus = 2;
      return lineReturnStatus;
   }

   // Draws text, wrapping it at spaces to fit the screen width
   private void drawWrappedText(Graphics g, String text)
   {
      // Wraps at the first prefix wider than screenWidth - 20, the margin left for textX and the
      // scroll bar. Each recursive call draws one screen line lower, so reaching the page bottom
      // also ends the recursion.
      int txtWidth = normal.stringWidth(text);
      // Also used as the height of missing-image lines.
      lineHeight = normal.getBaselinePosition() + 4;

      if(txtWidth <= screenWidth - 20)
      {
         g.drawString(text, textX, currentY, Graphics.TOP | align);
         currentY += lineHeight;
      }
      else
      {
         int len = text.length();
         int w = 0;

         for(int i = 0; i <= len; i++)
         {
            w = normal.stringWidth(text.substring(0, i));
            if(w > screenWidth - 20) // text no longer fits
            {
               int lineBreak =0;

               if(i + 1 >= len)
                  lineBreak = text.substring(0, i).lastIndexOf(' '); //break the line at the last space
               else
                  lineBreak = text.substring(0, i + 1).lastIndexOf(' '); //break the line at the last space
               // no space to break at past the start: cut before the overflowing character
               if(lineBreak <= 0)
                  lineBreak = i - 1;

               // The rest keeps its leading space, since the cut is made before the space.
               g.drawString(text.substring(0, lineBreak), textX, currentY, Graphics.TOP | align);

               currentY += lineHeight;
               if(currentY >= screenHeight - 40)
               {
                  // The rest of this line is not drawn on this page.
                  return; // not to print more lines
               }
               drawWrappedText(g, text.substring(lineBreak, len)); // remaining text is drawn as a new line
               return;
            }
         }
      }
   }

   // Repaints the canvas once a second when a repaint was requested
   public final void run()
   {
      // Polls once a second. The keys also call repaint() directly, so this only serves a request
      // that paint has not yet cleared. The loop ends within a second of repaintThreadRunning
      // being cleared; setting repaintThread to null alone does not stop it.
      while(repaintThreadRunning)
      {
         try
         {
            Thread.sleep(1000L);
         }
         catch(Exception e)
         {
         }
         if(repaint)
         {
            this.repaint();
            repaint = false;
         }
      }
   }

   /**
   Key presses part

   **/
   public final void keyPressed(int keyCode)
   {
      if(keyCode == -7) // right soft key: exit
      {
         emidlet.destroyApp(true);
         emidlet.notifyDestroyed();
      }
      if(keyCode == -6) // left soft key: index
      {
         emidlet.displayIndexPage();
      }

      // Exit and index work even when keys are not accepted; scrolling and page turns do not.
      if(acceptKeys == false)
      {
         return;
      }

      if(getGameAction(keyCode) == DOWN && moreText == true && (topIndex <= linesSize))
      {
         previousPage = false;
         topIndex += 1;
         repaint = true;
         repaint();
      }
      if(getGameAction(keyCode) == UP && topIndex > 0)
      {
         previousPage = true;
         topIndex -= 1;
         repaint = true;
         repaint();
      }
      // Next page is RIGHT for left-to-right books and LEFT for right-to-left ones.
      if((getGameAction(keyCode) == RIGHT && !arabicBook) || (getGameAction(keyCode) == LEFT && arabicBook))
      {

         // stop the repaint thread of the current screen
         repaintThreadRunning = false;
         repaintThread = null;
         // inform displaymethod
         emidlet.displayNext();
      }

      if((getGameAction(keyCode) == RIGHT && arabicBook) || (getGameAction(keyCode) == LEFT && !arabicBook))
      {

         // stop the repaint thread of the current screen
         repaintThreadRunning = false;
         repaintThread = null;
         // inform displaymethod
         emidlet.displayBack();
      }

   }

   /**
   Handles long pressing of up and down
   to keep scrolling
   **/
   public final void keyRepeated(int keyCode)
   {
      // Only scrolling repeats, so holding LEFT or RIGHT turns a page once.
      if(getGameAction(keyCode) == DOWN || getGameAction(keyCode) == UP)
      {
         keyPressed(keyCode);
      }
   }

   /**
   Applies the style, size and colour tags of the line at
   the given position. If that line is not a tag, the
   previous lines are looked at instead.
   Returns -1 if the position is out of range.
   **/
   private int prepareLine(Graphics g, int position)
   {
      lineStyle = Font.STYLE_PLAIN;
      isHighlighted = false;

      if(position >= linesSize || position < 0)
      {
         return -1;
      }

      String hlline = lines[position];

      // style, size and colour tags
      if(hlline.indexOf("<N>") != -1)
      {
         lineStyle = Font.STYLE_PLAIN;
         isHighlighted = true;
      }
      if(hlline.indexOf("<B>") != -1)
      {
         lineStyle += Font.STYLE_BOLD;
         isHighlighted = true;
      }
      if(hlline.indexOf("<I>") != -1)
      {
         lineStyle += Font.STYLE_ITALIC;
         isHighlighted = true;
      }
      if(hlline.indexOf("<U>") != -1)
      {
         lineStyle += Font.STYLE_UNDERLINED;
         isHighlighted = true;
      }
      if(hlline.indexOf("<S>") != -1)
      {
         fontSize = Font.SIZE_SMALL;
         isHighlighted = true;
      }
      if(hlline.indexOf("<M>") != -1)
      {
         fontSize = Font.SIZE_MEDIUM;
         isHighlighted = true;
      }
      if(hlline.indexOf("<L>") != -1)
      {
         // Unlike in drawLine, here <L> sets SIZE_LARGE.
         fontSize = Font.SIZE_LARGE;
         isHighlighted = true;
      }
      if(hlline.indexOf("<R>") != -1)
      {
         g.setColor(255, 0, 0);
         isHighlighted = true;
      }
      if(hlline.indexOf("<BLU>") != -1)
      {
         g.setColor(0, 0, 255);
         isHighlighted = true;
      }
      if(hlline.indexOf("<G>") != -1)
      {
         g.setColor(0, 255, 0);
         isHighlighted = true;
      }
      if(hlline.indexOf("<Y>") != -1)
      {
         g.setColor(255, 255, 0);
         isHighlighted = true;
      }
      if(hlline.indexOf("<BLK>") != -1)
      {
         g.setColor(0, 0, 0);
         isHighlighted = true;
      }
      if(hlline.indexOf("<W>") != -1)
      {
         g.setColor(255, 255, 255);
         isHighlighted = true;
      }

      // take previous line
      if(!isHighlighted)
      {
         // Only the nearest tag line counts; tag lines further up are not combined.
         if(position > 0)
         {
            position--;
            prepareLine(g, position);
         }
      }
      else
      {
         normal = Font.getFont(Font.FACE_SYSTEM, lineStyle, fontSize); // set font
         g.setFont(normal);
      }

      return position;
   }

}
