/*
 * Runs the game as a MIDlet and routes screens between license, splash, game and high-score entry.
 * startApp asks for the license until it is accepted, then originalConstructorEULA gets the
 * display and builds the splash and startAppEULA shows it. The splash timer calls
 * CreateGameCanvas, which builds the game canvas, its refresh thread and the name entry form. Save
 * on that form either starts the next level or stores the entered high score, and the exit dialog
 * answers through dialogDismissed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class randomLines extends MIDlet implements CommandListener
{
	public randomLinesCanvas canvas;
	public LogoCanvas logoCanvas;
	public Display display;
	public ConfirmDialog exitDialog;
	public RefreshThread refreshThread;
	public Form highScoreForm;
	public TextField nameField;
	public Command saveCommand;
    public boolean started = false;

	public void startAppEULA()
	{
        display.setCurrent(logoCanvas); 
	}
	/**
	 * LogoTimerTask calls this only while canvas is null; each call starts another refresh thread.
	 */
	public void CreateGameCanvas()
	{
		 canvas = new randomLinesCanvas(this);
		 refreshThread = new RefreshThread(canvas);
		 refreshThread.start();
		 
		 highScoreForm = new Form("    High Score    ");	
		 highScoreForm.append("  Please Enter Name");
		 nameField = new TextField("","",10,TextField.ANY);
		 highScoreForm.append(nameField);
		 // Save is typed BACK, and commandAction tests that type rather than this command object.
		 saveCommand = new Command("Save",Command.BACK,1);
		 highScoreForm.addCommand(saveCommand);
		 highScoreForm.setCommandListener(this);
	 
	}	
	
	public void pauseApp() 
	{}
	public void destroyApp(boolean unconditional)
	{
		// Until the splash creates it, there is no game canvas or refresh thread to stop.
		if (canvas != null)
		{
			display.setCurrent(null);
			canvas.shutdown();
		}
	}  
	public void ShowForm()
	{
		display.setCurrent(highScoreForm);
	}
	
	public void dialogDismissed(ConfirmDialog dialog, int status)
	{
		if( dialog == exitDialog )
		{
			// Yes ends the MIDlet; shutdown runs before notifyDestroyed.
			if( status == ConfirmDialog.OK )
			{
				destroyApp(true);
				notifyDestroyed();				
			}			
			else
				display.setCurrent(canvas);
		}
		
	}
	
	public void commandAction(Command cmd, Displayable d)
	{
 		// Only BACK commands change game state; any other command just returns to the canvas
 		// below.
 		if (cmd.getCommandType()==Command.BACK)
 		{
 			// In screenMode 11 Save advances the game: the level is incremented and started at
 			// phase 1 with gameState 8, and the typed name is not used.
 			if (canvas.screenMode==11)
 			{
 				canvas.phase = 1;	
				canvas.gameState = 8;				
 				canvas.level++;
 				canvas.counter = 0;
 				canvas.startLevel();
 				
 			}
 			else
 			{
				// The pending fields must be set before saveScore reads them, and loadScores runs
				// afterwards so the high score table shows what was written.
				HighScoreStore.pendingName = nameField.getString();
				HighScoreStore.resetFlag=canvas.getResetFlag();
				HighScoreStore.pendingScore=canvas.score;
				HighScoreStore.saveScore();

				randomLinesCanvas.highScoreStore.loader.loadScores();				
				canvas.gameState = 112;
 			}
 		}
		
		
		display.setCurrent(canvas);
		System.gc();
	}
	
	public void exitMIDlet()
	{
			// A new dialog is built for each request; with this MIDlet as listener, the answer
			// returns in dialogDismissed.
			exitDialog = new ConfirmDialog(display, "Do you want to exit?");
			exitDialog.setListener(this);
			exitDialog.show();		
	}
	public void originalConstructorEULA()
	{

        // display is first set here, so no screen change may run before this method.
        display = Display.getDisplay( this );
        logoCanvas = new LogoCanvas(this);
	}
    
    public void startApp() throws MIDletStateChangeException
    {
        // startApp runs again after a pause; later calls skip the license check and show the splash
        // again while it is up, else leave the current screen as it was.
        if( !started )
        {
            started = true;
            // EulaDialog saves acceptance into this same store, so it carries over to later
            // launches.
            SettingsStore settings = new SettingsStore("License Agreement");
            
            if(settings.accepted)
            {
            	System.out.println("Eula was accepted");
            	originalConstructorEULA();
            	startAppEULA();
            }
            else
            {
            	System.out.println("Eula not accepted yet");
                EulaDialog eulaDialog = new EulaDialog(this, this, settings);
                
                eulaDialog.showAgreement("Prior to commencing this application, please confirm that you have read, and accepted, the terms of the end-user license agreement located at www.gamemaker.example");
            }
        }
        else if (logoCanvas != null)
        {
        	startAppEULA();
        }
    }	 
      
}
