/*
 * Shows a yes/no form in place of the current screen and reports the choice to a randomLines
 * listener. show() records the screen being replaced and switches to the form. A command press
 * calls dismiss, which restores that screen, or a blank form if there was none, and then calls the
 * listener's dialogDismissed with OK or CANCEL. Only the five-argument constructor builds the form
 * and commands, so an instance made with the display alone has no form to show.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class ConfirmDialog implements CommandListener
{
    public static final int OK = 0;
    public static final int CANCEL = 1;
    
    public Display display;
    public Form form;
    /**
     * Screen that was current when show() switched to the form; dismiss returns to it.
     */
    public Displayable previous;
	public Command yesCommand;
    
    public Command noCommand;
    public randomLines listener;
    
    public ConfirmDialog(Display display)
    {
        this.display = display;
    }
    public ConfirmDialog(Display display, String msg)
    {
        this(display, msg, null, null, null);
    }
    /**
     * Null button labels default to Yes and No, and a null message becomes an empty string; the
     * title goes to the Form as given.
     */
    public ConfirmDialog(Display display, String msg, String title, String agreeButton, String cancelButton)
    {
        this(display);
        
        if(agreeButton == null)
            agreeButton = "Yes";
        
        if(cancelButton == null)
            cancelButton = "No";
        
        if(msg == null)
            msg = "";
        
        yesCommand = new Command(agreeButton, Command.OK, 1);
        noCommand = new Command(cancelButton, Command.CANCEL, 1);
        
        form = new Form(title);
        
        form.setCommandListener(this);
        form.addCommand(this.yesCommand);
        form.addCommand(this.noCommand);
        
        form.append(msg);
    }
    
    public final Displayable getForm()
    {
        return form;
    }
    
    public void commandAction(Command cmd, Displayable d)
    {
        if(cmd == yesCommand)
            dismiss(OK);
        else if(cmd == noCommand)
            dismiss(CANCEL);
    }
    
    public final void dismiss(int status)
    {
        // Returns without effect unless the form is on screen, so a repeated dismiss, or one
        // before show, changes no screen and sends no second notification.
        if(display.getCurrent() != getForm())
            return;
        
        if(previous != null)
            display.setCurrent( previous );
        else display.setCurrent(new Form(""));
        
        // The listener runs after the screen is restored, so any screen it sets replaces the
        // restored one.
        if(listener != null)
            listener.dialogDismissed(this, status);
    }
    
    public final void show()
    {
        Displayable curr = display.getCurrent();
        Displayable form = getForm();
        
        // Showing while already on screen keeps the earlier previous screen instead of recording
        // the form itself.
        if(curr != form) {
            this.previous = curr;
            display.setCurrent(form);
        }
    }
    
    public final void setListener(randomLines l)
    {
        listener = l;
    }
}
