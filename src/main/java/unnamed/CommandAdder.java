/*
 * Background thread, started by its constructor, that waits until the form is on screen and
 * showing an ad, then waits another 4 seconds before adding the command. If it is interrupted, or
 * ads stop running, it reports failure to the listener instead.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class CommandAdder
    extends Thread
{
    private AdForm form;
    private Command command;
    private LoadListener listener;

    public CommandAdder (AdForm form, Command command, LoadListener listener)
    {
	this.form = form;
	this.command = command;
	this.listener = listener;
	this.start();
    }
    
    public final void run()
    {
	try {
	    // Both checks are needed: isShown is the platform's visibility test, while shown becomes
	    // true only after an ad image has been appended.
	    while ((!form.isShown() || !form.shown) && AdController.isRunning()) {
		Thread.sleep (250);
		form.refresh();
	    }
	    Thread.sleep (4000);
	} catch (InterruptedException ie) {
	    listener.finished (false);
	    return;
	}
	if (!AdController.isRunning()) {
	    listener.finished (false);
	    return;
	}
	AdController.showDisplayable (null);
	form.addCommand (command);
	AdController.showDisplayable (form);
    }
}
