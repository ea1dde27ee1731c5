/*
 * Runs every 250 ms on the splash timer. On the first tick after the splash images are loaded it
 * creates the game canvas if absent and marks the splash ready to start. Once loadProgress equals
 * loadTotal it repaints for one more tick to show the full bar before setting loadComplete, and it
 * repaints the splash on every tick.
 */
import java.util.TimerTask;

public class LogoTimerTask extends TimerTask {

	public final LogoCanvas canvas;
	public int repaints;

	public LogoTimerTask(LogoCanvas owner) {
		canvas = owner;
		repaints = 0;
	}

	public final void run() {
		if (canvas.loadingStarted==false) 
		  if (canvas.ready) 
		  {
			canvas.loadingStarted=true; 
			canvas.loadComplete=false;
		
			if (canvas.game.canvas==null)
		 	    canvas.game.CreateGameCanvas();
			LogoCanvas.readyToStart=true;
		  }
		
		if (canvas.game.canvas!=null)
		if ((randomLinesCanvas.loadTotal==randomLinesCanvas.loadProgress) && (canvas.loadComplete==false))
		{
			if (repaints >= 1)
				canvas.loadComplete=true;
			else
			{
				canvas.repaint();
				repaints++;
			}	
		}
		
		canvas.repaint();
	}
}
