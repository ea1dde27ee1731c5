/*
 * Draws the 120 by 160 splash screen while the game loads and then waits for a start key.
 * LogoTimerTask repaints it every 250 ms and sets loadingStarted and loadComplete. RefreshThread
 * moves state from 0 to 1 once loading ends, a key press moves it from 1 to 2, and RefreshThread
 * then switches to the game. In state 0 a progress bar of loadProgress over loadTotal is drawn, in
 * state 1 a Start prompt.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoCanvas extends Canvas {
	public Image buffer;
	public Image titleImage;
	public Image[] chickImages;
	public Image backgroundImage;
	public int width = 120;
	public int height = 160;
	public boolean ready = false;
	public Timer timer;
	public randomLines game;
	
	public static boolean readyToStart=false;
	
	public Image bannerImage;

	public boolean loadingStarted = false;
	public boolean loadComplete = false;
	
	public LogoCanvas(randomLines game) {
		this.game = game;

		timer = new Timer();
		// The timer starts before the images load; paint draws no scene until ready is set at the
		// end of the constructor.
		timer.schedule(new LogoTimerTask(this), 0, 250);
		
		// If it is not double buffered, create an buffer image.
		if(isDoubleBuffered() == false) 
		{
			// paint then draws each frame into this image and copies it to the screen in one step.
			buffer = Image.createImage(width, height);
		}
		try {
			// Load the Image
			Image.createImage("/logo.png");
			chickImages = new Image[2];
			chickImages[1] = Image.createImage("/chick1.png");
			chickImages[0] = Image.createImage("/chick2.png");
			titleImage = Image.createImage("/title-name.png");
			backgroundImage = Image.createImage("/bg.png");
			bannerImage = Image.createImage("/tira.png");
		
		} catch(Exception e) {
			System.out.println("" + e);
		}
		ready = true;
	}
	public int state = 0;
	public int chickFrame = 0;
	public int flapCounter = 2;
	/**
	 * Each call advances the animation: the two chicks show opposite frames and chickFrame ends
	 * one step on. Example: entering with chickFrame 0, the left chick gets image 0, chickFrame
	 * becomes 1 and the right chick gets image 1; the next call starts from 1 and swaps them.
	 */
	private final void drawScene(Graphics g)
	{
		g.setColor(77, 160, 86);
		g.fillRect(0,0,width,height);
		g.drawImage(backgroundImage, 0,0, Graphics.TOP|Graphics.LEFT);
		g.drawImage(titleImage, 3, 9, Graphics.TOP|Graphics.LEFT);		
		g.drawImage(bannerImage,0,127,Graphics.TOP|Graphics.LEFT);		
		
		g.drawImage(chickImages[chickFrame],29,25,Graphics.TOP|Graphics.LEFT);		
	
		chickFrame++;
		if (chickFrame==2) chickFrame = 0;
		g.drawImage(chickImages[chickFrame],53,25,Graphics.TOP|Graphics.LEFT);		
	
		flapCounter--;
		if (flapCounter==0)	flapCounter = 2;
	}	
	
	// Main repaint method
	// If we are not double buffered, all drawing is done to buffer image.
	public final void paint(Graphics originalGraphics) 
	{
		// Check if double buffered
		Graphics g;
		if(buffer != null) 
		{
			// Get graphics of buffer
			g = buffer.getGraphics();
		} 
		else 
		{
			g = originalGraphics;
		}

		// Paint the logo screen
		if(ready == true) 
		{
			g.setColor(77, 160, 86);
			g.fillRect(0,0,width,height);
		    g.setClip(0,0,width,height);

			drawScene(g);
			if (loadingStarted && state==0)					
			{	
				g.setColor (255,255,255);
				g.fillRect(0,146,120,14);
				g.setColor(255,0,0);
				// Multiplies before dividing, so a full bar fills the 120 wide frame; loadTotal must
				// not be 0.
				g.fillRect(0,146,(120*randomLinesCanvas.loadProgress)/randomLinesCanvas.loadTotal,14);		
				g.setColor (252,255,0);
				g.drawRect(0,146,120,14);
			}
			// RefreshThread sets state 1 once loading is done; the prompt then appears in place of
			// the progress bar.
			if (state==1)
			{
				
				g.setColor(255,255,255);
				g.drawString("Start",3,145, Graphics.TOP|Graphics.LEFT);	
			}
		}
		
		// When drawing went to the buffer, the finished frame is copied onto the real screen here.
		if(g!=originalGraphics) 
			originalGraphics.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
   }
	/**
	 * Only key code -20 in state 1 counts as start; state 2 is what RefreshThread waits for before
	 * showing the game.
	 */
	public final void keyPressed(int keyCode)
	{
		if (keyCode==-20)
		if (state==1)
			state = 2;
	}
}
