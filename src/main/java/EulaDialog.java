/*
 * Asks the user to accept a license text before the app starts. showAgreement puts a YES/NO form
 * on the MIDlet's display with this object as listener. YES records acceptance in the given
 * SettingsStore, saves it, then builds the splash and shows it, while NO ends the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class EulaDialog implements CommandListener
{
    public final randomLines app;
    public MIDlet midlet;
    public SettingsStore settings;
    
    public Command yesCommand;
    public Command noCommand;
    
    public EulaDialog(randomLines _app, MIDlet midlet, SettingsStore settings)
    {
    	app = _app;
        this.midlet = midlet;
        this.settings = settings;
        
        yesCommand = new Command("YES", Command.OK, 1);
        noCommand = new Command("NO", Command.EXIT, 1);        
    }
    
    public void showAgreement(String message)
    {
        Form f = new Form("User Agreement");
        
        f.append(message);
        
        f.addCommand(yesCommand);
        f.addCommand(noCommand);
        
        f.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(f);
    }
    
    public void commandAction(Command cmd, Displayable d)
    {
        // Saving first means a later launch finds accepted set and skips this dialog; startAppEULA
        // shows the logoCanvas that originalConstructorEULA creates, so the two calls must run in
        // this order.
        if(cmd == yesCommand)
        {
            settings.accepted = true;
            settings.save();
            app.originalConstructorEULA();
            app.startAppEULA();
        }
        else if(cmd == noCommand)
        {
            midlet.notifyDestroyed();
        }
    }
}
