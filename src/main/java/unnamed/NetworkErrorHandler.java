/*
 * Ends the application after a fatal network failure or a finished full-screen ad; as its own
 * command listener, it also exits when the alert's Exit is pressed. Both static paths hold the
 * shared lock.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

public final class NetworkErrorHandler
    implements CommandListener
{

    public static void quit()
    {
	// If a destroy listener is set, the app's destroyApp runs first, and cleanup follows only if
	// ads are still marked running. The MIDlet is then ended whenever one is set.
	synchronized (AdController.lock) {
	    try {
		if (null != AdController.destroyListener) {
		    AdController.destroyListener.destroyApp (true);
		    if (AdController.running)
			AdController.cleanup();
		}
		if (null != AdController.getMidlet()) 
		    AdController.getMidlet().notifyDestroyed();
	    } catch (MIDletStateChangeException mscx) { }
	}
    }

    public static void showNetworkError()
    {
	synchronized (AdController.lock) {
	    try {
		Alert alert = new Alert ("Network Error", "Unable to continue! You must have a working network connection to run this advertising sponsored game.", null, AlertType.ERROR);
		alert.setTimeout (Alert.FOREVER);
		alert.setCommandListener (new NetworkErrorHandler());
		alert.addCommand (new Command ("Exit", Command.EXIT, 1));
		// destroy runs before the alert is shown, so running is already false by then. If anything
		// in this block throws, the fallback cleans up and ends the MIDlet directly.
		AdController.destroy();
		AdController.showDisplayable (alert);
	    } catch (Exception ex) {
		AdController.cleanup();
		AdController.getMidlet().notifyDestroyed();
	    }
	}
    }

    public final void commandAction (Command command, 
				     Displayable displayable)
    {
	AdController.showDisplayable (null);
	AdController.getMidlet().notifyDestroyed();
    }
}
