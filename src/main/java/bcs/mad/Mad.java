package bcs.mad;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AdController;
import unnamed.AdDisplayer;
import unnamed.AdForm;

/**
 * The application's front to the ad session: it starts the session, shows full-screen ads, sends
 * the statistics and ends the session. It is the session's MadListener and hands the end of a
 * full-screen ad on to the application.
 */
public class Mad
    implements MadListener
{
    public static final int kFlagShowBanners = 1;
    public static final int kFlagShowFullScreen = 2;

    public AdForm adForm;
    private FullScreenListener fullScreenListener;

    /**
     * Blocks until the ads have loaded. False when the load failed: the session has then already
     * shown the network error and ended the application.
     */
    public boolean init (MIDlet midlet, String appId,
			 DestroyListener destroyListener,
			 FullScreenListener fullScreenListener)
    {
	this.fullScreenListener = fullScreenListener;
	return AdController.startAds (midlet, appId, destroyListener, this,
				      kFlagShowFullScreen)
	    && AdController.loaded;
    }

    /**
     * Shows a full-screen ad; when it ends, returnTo is shown.
     */
    public void doMadFullScreen (Displayable returnTo)
    {
	adForm = new AdDisplayer().createAdForm (this, false, returnTo);
    }

    public void sendStatistics()
    {
	AdController.adLoader.sendEvents (AdController.adCache);
    }

    public void destroy()
    {
	AdController.cleanup();
    }

    public void finishedLoad (String uid)
    {
    }

    public void finishedFullScreen()
    {
	if (null != fullScreenListener)
	    fullScreenListener.finishedFullScreen();
    }

    public void finishedNetwork()
    {
    }
}
