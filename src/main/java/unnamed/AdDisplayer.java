/*
 * Entry points for showing an ad's item list or a single item, plus the listener that decides
 * where to go when a full-screen ad form closes.
 */
package unnamed;

import bcs.mad.Mad;

import javax.microedition.lcdui.Displayable;

public final class AdDisplayer
    implements LoadListener
{
    private Displayable returnTo;
    private boolean fullScreen;
    private Mad mad;

    public static void showAd (AdUnit unit, LoadListener listener)
    {
	// A null unit reports failure to the listener straight away instead of opening a screen.
	if (null == unit) {
	    if (null != listener)
		listener.finished (false);
	    return;
	}
	new AdListScreen (unit, listener).show();
    }
    
    public static void showItem (AdItem item, LoadListener listener)
    {
	AdItemFetchTask task = new AdItemFetchTask (item, listener);
	task.fetch();
    }

    /**
     * Stores the return target and mode before the form is built, because the form passes itself
     * back to this object's finished when it closes.
     */
    public final AdForm createAdForm (Mad mad, boolean fullScreen,
				   Displayable ret)
    {
	this.returnTo = ret;
	this.fullScreen = fullScreen;
	this.mad = mad;
	AdForm form = new AdForm (this);
	form.show();
	return form;
    }

    /**
     * Clears the Mad's form reference first. In full-screen mode the application is ended through
     * quit; otherwise, if ads are still running, the listener is told and the saved screen is
     * shown again.
     */
    public final void finished (boolean success)
    {
	mad.adForm = null;
	if (fullScreen) {
	    NetworkErrorHandler.quit();
	} else {
	    if (!AdController.isRunning()) return;
	    if (null != AdController.madListener)
		AdController.madListener.finishedFullScreen();
	    if (null != returnTo)
		AdController.showDisplayable (returnTo);
	}
    }
}
