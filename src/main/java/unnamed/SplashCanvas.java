package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import osa.ora.book.EBook;

/**
 * Shows the splash image for about three seconds, or until FIRE is pressed, then calls goMain().
 */
public final class SplashCanvas extends Canvas implements Runnable
{
  
  /* Variable declaration section */
  public int screenWidth; // set in the constructor
  public int screenHeight; // set in the constructor
  public Thread runThread = new Thread(this);
  public volatile boolean runThreadRunning = true;
  public Image splashImage = null;
  public int imageX;
  public int imageY;
  public int actionCouter= 0;
  public EBook emidlet;
  /* end of variable declaration section */
  
  public SplashCanvas(Image pImage,EBook eBook)
  {
    splashImage = pImage;
    emidlet = eBook;
    setFullScreenMode(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
    // Centres an image of 84 by 103 pixels, e.g. a screen 240 wide gives x = 78.
    imageX =(screenWidth-84)/2;
    imageY = (screenHeight - 103)/2;
    runThread.start();
  }
  
  public final void paint(Graphics g) 
  {
    // Fill white background
    g.setColor(255,255,255);
    g.fillRect(0,0,screenWidth,screenHeight);
    // Draw splash screen logo
    g.drawImage(splashImage,imageX,imageY,Graphics.TOP|Graphics.LEFT);
    // Leave after 3 seconds
    if(actionCouter>=3)
    {
      runThreadRunning= false;
      // Go home
      emidlet.goMain();
    }
  }
  
  /* Thread running part */
  public final void run()
  {
    while(runThreadRunning)
    {
      // Wait for a second
      try 
      {
        Thread.sleep(1000);
        // Counts only sleeps that were not interrupted, about one per second.
        actionCouter++;
      }catch(Exception e)
      {
      }
      // Repaint canvas
      repaint();
    }
  }
  
  /**
   * Function keyPressed handles keyboard hit notifications
   * @param keyCode which key being pressed
   */
  public final void keyPressed(int keyCode)
  {
    // Fire closes the splash screen
    int action = getGameAction(keyCode);
    
    if(action == FIRE)
    {
      // FIRE skips the wait; clearing the flag ends the thread loop within a second.
      runThreadRunning= false;
      // Go home
      emidlet.goMain();
    }
  }//end of key function
  
  public final void keyRepeated(int keyCode)
  {
    // Fire closes the splash screen
    int action = getGameAction(keyCode);
    
    if(action==FIRE)
    {
      runThreadRunning= false;
      // Go home
      emidlet.goMain();
    }
  }
} // end of class
