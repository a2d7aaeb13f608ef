/*
 * Full-screen ad form that shows the next stored ad, or an animated placeholder until an ad is
 * available. show puts the form on screen and starts a CommandAdder, which calls refresh every 250
 * ms until an ad is shown and then adds the Continue command after a delay. Pressing Continue
 * either opens the ad's item list or reports completion to the listener under the shared lock.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final class AdForm
    extends Form
    implements CommandListener, LoadListener
{
    private AdUnit ad;
    public boolean shown = false;
    private static final Command continueCommand = new Command ("Continue", Command.SCREEN, 1);
    /**
     * Length of the placeholder prefix to show; it cycles from 12 to the full 19-character text,
     * adding one dot per refresh.
     */
    private int dotCount = 12;
    private LoadListener listener;

    public AdForm (LoadListener l)
    {
	super ("");
	// Null while no stored ad is available; refresh retries later.
	ad = AdController.settings.nextAd (1);
	this.setCommandListener (this);
	listener = l;
    }

    /**
     * Relies on ad being set: the command is only added after showAd has run, and showAd needs an
     * ad.
     */
    public final void commandAction (Command command, 
				     Displayable displayable)
    {
	if (ad.elements().hasMoreElements()) {
		new AdListScreen (ad, listener).show();
	} else {
	    synchronized (AdController.lock) {
		listener.finished (true);
	    } 
	}
    }

    public final void finished (boolean success)
    {
	listener.finished (success);
    }

    /**
     * Does nothing once an ad is held or after cleanup. Otherwise it clears the form and either
     * shows a newly available ad or redraws the placeholder.
     */
    public final synchronized void refresh()
    {
	if (null != ad || null == AdController.settings) {
	    return;
	}
	deleteAll();
	if (null != (ad = AdController.settings.nextAd (1))) {
	    showAd();
	    return;
	}

	String text = "Initializing.......";
	StringItem item = new StringItem ("", text.substring (0, dotCount));
	item.setLayout (Item.LAYOUT_2 | 
			Item.LAYOUT_LEFT |
			Item.LAYOUT_VCENTER);
	// The spacer pushes the text down to about mid-height.
	append (new Spacer (this.getWidth(), this.getHeight() / 2 - 8));
	append (item);
	// Example: at 19 the full text was shown, the count becomes 20, which exceeds 19, so it resets
	// to 12 and the next refresh shows no dots.
	if (++dotCount > text.length()) dotCount = 12;
    }

    private void showAd()
    {
	// A spacer above the image is added only when the image is shorter than the measured form
	// height.
	boolean spacerAbove = ad.image.getHeight() < AdController.getFormHeight();
	ad.appendTo (this, spacerAbove);
	setTitle ("Acme Advertisement");
	AdController.adCache.recordView (ad);
	shown = true;
    }

    public final void show()
    {
	if (null == ad) {
	    refresh();
	    setTitle ("Acme Sponsored");
	} else 
	    showAd();
	AdController.showDisplayable (this);
	new CommandAdder (this, continueCommand, this);
    }
}
