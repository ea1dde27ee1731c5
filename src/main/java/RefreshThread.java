/**
 * Drives the splash-to-game handoff and repaints the game four times a second; an exception from
 * sleep, such as an interrupt, ends run. Each tick, once loading is complete and the game is
 * initialized, it moves the splash from state 0 to the Start prompt. When a key has put it in
 * state 2, it shows the game, stops the splash timer, drops the splash and sets gameState 2;
 * otherwise it repaints the splash.
 */
public class RefreshThread extends Thread
{
	public randomLinesCanvas game;

	public RefreshThread(randomLinesCanvas game)
	{
		this.game = game;
	}

public final void run()
{
	while (true)
  {
		int delay = 250;                        // delay of a quarter second.

		try
		{
			Thread.sleep(delay);
		}
		catch (Exception ie){return;}

		if (game.midlet.logoCanvas!=null)
		{
			if (game.midlet.logoCanvas.loadComplete && game.midlet.logoCanvas.loadingStarted && randomLinesCanvas.initialized && LogoCanvas.readyToStart && game.midlet.logoCanvas.state==0){
			game.midlet.logoCanvas.state=1;
			
			}
			else if (game.midlet.logoCanvas.loadComplete && game.midlet.logoCanvas.loadingStarted && randomLinesCanvas.initialized && LogoCanvas.readyToStart && game.midlet.logoCanvas.state==2)
	                {  
	                	
	                	game.midlet.display.setCurrent(game);
	                	// Stopping the splash timer and dropping the splash reference end further
	                	// splash repaints and let it be collected.
	                	game.midlet.logoCanvas.timer.cancel();
	                	game.midlet.logoCanvas=null;	                	
	                  	game.gameState = 2;
                        	System.gc();
		        }
                        else                        
		                game.midlet.logoCanvas.repaint();		    

		}                        
                game.repaint();
}

}
}
