/*
 * Holds the ad system's shared state in statics and drives start-up, image prefetching and
 * shutdown. startAds records the MIDlet, the listeners and the measured screen sizes, and opens
 * the settings store. It then hands a fresh AdController to the loader and blocks on the loader's
 * monitor until woken; the load result arrives separately through finished on that instance.
 * AdQueue fetches queued ad images one at a time, stores each one that decodes, and saves the
 * index when the queue drains. destroy and cleanup run under the lock that other classes share,
 * and cleanup sets settings to null, which tells the queue and the ad form to stop.
 */
package unnamed;

import bcs.mad.DestroyListener;
import bcs.mad.InAppWidget;
import bcs.mad.Mad;
import bcs.mad.MadCanvas;
import bcs.mad.MadListener;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class AdController 
    implements LoadListener
{
    /**
     * Reset to false by startAds and set true only by a successful finished; cleanup flushes the
     * tracker only when it is true.
     */
    public static boolean loaded = false;

    /**
     * Serial image fetcher: the unit being fetched stays at index 0 until finished removes it, so
     * load and finished always act on the same unit.
     */
    static final class AdQueue
	implements LoadListener, RequestPayload
    {
	public Vector items = new Vector();
	
	/**
	 * Receives the image bytes for the current head; count passes through as the expected size,
	 * and a value of zero or less makes AdUnit read to end of stream.
	 */
	public final synchronized void load (InputStream data, long count)
	{
	    AdUnit head = head();
	    head.loadImage (data, count);
	}

	public final synchronized void finished (boolean success)
	{
	    AdUnit head = head();
	    // Once cleanup has cleared settings, the whole queue is dropped and nothing more is
	    // fetched, whether or not this image loaded.
	    if (AdController.settings == null) {
		items.removeAllElements();
		return;
	    }
	    // A unit whose image failed is dropped without being stored but is still removed, so one
	    // bad image does not hold up the rest of the queue.
	    if (success) {
		AdController.settings.addAd (head);
	    }
	    items.removeElementAt (0);
	    loadNext();
	}

	/**
	 * Precondition: the queue is non-empty, otherwise elementAt throws.
	 */
	private AdUnit head()
	{
	    return (AdUnit) items.elementAt (0);
	}

	/**
	 * Passing this as both arguments makes the queue both the receiver of the image data and the
	 * completion listener for the fetch.
	 */
	private synchronized void loadNext()
	{
	    if (items.isEmpty()) {
		AdController.settings.saveIndex();
		return;
	    }
	    AdController.adLoader.fetchImage (head().imageUrl, this, this);
	}

	/**
	 * Returns true only when the item went into an empty queue and a fetch was started. Example:
	 * enqueuing A and then B starts A's fetch and returns true, then returns false for B, which is
	 * fetched once A's finished runs.
	 */
	public final synchronized boolean enqueue (AdUnit item)
	{
	    items.addElement (item);
	    if (items.size() > 1) 
		return false;
	    loadNext();
	    return true;
	}
    }

    public static AdTracker adCache = new AdTracker();
    public static AdLoader adLoader;
    private static AdQueue adQueue = new AdQueue();
    public static DestroyListener destroyListener;
    public static MadListener madListener;
    private static String host = "www.sponsor.example";
    private static String loaderPath = "data/loader.ashx";
    private static MIDlet midlet = null;
    private static String appName = null;
    private static int screenWidth, screenHeight;
    /**
     * These stay zero until startAds measures a throwaway Form.
     */
    private static int formWidth = 0, formHeight = 0;
    /**
     * Created by startAds and set to null by cleanup; readers across the package treat null as
     * meaning the ad system has shut down.
     */
    public static AdRecordStore settings;
    /**
     * Shared monitor that orders shutdown against the refresh timer, the ad form's Continue
     * handling and the error screens.
     */
    public static Object lock = new Object();

    public static boolean running = false;

    /**
     * A null value is written as an empty UTF string, so readUTF on the reading side returns an
     * empty string rather than null.
     */
    public static void writeString (DataOutputStream dos, String value)
 	throws IOException
    {
	dos.writeUTF (null == value ? "" : value);
    }

    /**
     * The comparisons are strict, so a rectangle that only touches the clip edge counts as
     * intersecting. Example: with clip x 0 and width 100, a box at x 100 gives 0 + 100 < 100 as
     * false, so it is treated as visible.
     */
    public static boolean intersectsClip (Graphics g, int x, int y, int width,
					  int height)
    {
	if ((g.getClipX() > (x + width) ||
	     (g.getClipX() + g.getClipWidth() < x)) ||
	    (g.getClipY() > (y + height) ||
	     (g.getClipY() + g.getClipHeight() < y)))
	    return false;
	return true;
    }

    public static boolean isRunning()
    {
	return running;
    }

    public static AdQueue getAdQueue() { return adQueue; }
 
    public static boolean isSupported()
    {
	return true;
    }

    public static String getAdUrl()
    {
	return getBaseUrl() + "/" + loaderPath;
    }

    private static String getBaseUrl()
    {
	return "http://" + host;
    }

    public static MIDlet getMidlet()
    {
	return midlet;
    }

    private static void setMidlet (MIDlet midlet)
    {
	AdController.midlet = midlet;
    }

    public static String getAppName()
    {
	return appName;
    }

    private static void setAppName (String appName)
    {
	AdController.appName = appName;
    }

    public static String getUid()
    {
	return settings.getSetting("uid");
    }

    public static void setUid (String uid)
    {
	settings.putSetting ("uid", uid);
    }

    public static int getScreenWidth()
    {
	return screenWidth;
    }

    private static void setScreenWidth (int width)
    {
	AdController.screenWidth = width;
    }

    public static int getScreenHeight()
    {
	return screenHeight;
    }

    private static void setScreenHeight (int height)
    {
	AdController.screenHeight = height;
    }

    public static int getFormWidth()
    {
	return formWidth;
    }

    private static void setFormWidth (int width)
    {
	formWidth = width;
    }

    public static int getFormHeight()
    {
	return formHeight;
    }

    private static void setFormHeight (int height)
    {
	formHeight = height;
    }

    public static void showDisplayable (Displayable disp)
    {
	Display.getDisplay (AdController.getMidlet()).setCurrent (disp);
    }

    public static Displayable getCurrentDisplayable()
    {
	return Display.getDisplay (AdController.getMidlet()).getCurrent();
    }

    /**
     * While already running, it returns true at once. With a null appName it sets up state but
     * loads nothing. Otherwise it blocks the caller until some thread notifies adLoader and
     * returns false only if that wait is interrupted, so true does not mean the ads loaded; that
     * outcome reaches finished.
     */
    public static boolean startAds (MIDlet midlet, String appName,
				    DestroyListener destroyListener,
				    MadListener madListener,
				    int flags)
    {
	if (running) return true;
	adLoader = new AdLoader();
	if (0 == flags) 
	    flags = Mad.kFlagShowBanners + 
		Mad.kFlagShowFullScreen;

	adCache.reset();
	AdController.destroyListener = destroyListener;
	AdController.madListener = madListener;		

	AdController.loaded = false;

	setMidlet (midlet);
	setAppName (appName);

	settings = new AdRecordStore();

	Displayable canvas = new MadCanvas (true);
	
	setScreenHeight (InAppWidget.GetHeight());
	// Banner width is the canvas width less 14 pixels; for example, a 240-pixel canvas gives 226.
	setScreenWidth (canvas.getWidth() - 14);

	// The Form is never shown; it exists only to measure the area a full-screen ad form gets.
	Form formX = new Form ("X");
	setFormHeight (formX.getHeight());
	setFormWidth (formX.getWidth());

	running = true;

	adLoader = new AdLoader();

	if (null == appName)
	    return true;

	if ((flags & Mad.kFlagShowBanners) == 0)
	    adCache.setIntervalSeconds (1);

	boolean success;

	// block until the loader reports back
	synchronized (adLoader) {
	    // loadAds is called while this thread holds the adLoader monitor, so a loader that
	    // notifies under the same monitor cannot do so before wait has released it.
	    adLoader.loadAds (flags, new AdController());
	    try {
		adLoader.wait();
		success = true;
	    } catch (InterruptedException ie) {
		success = false;
	    }
	}
	return success;
    } 

    /**
     * Callback for the initial load. On failure it shows the network error screen, which also
     * shuts the ad system down. On success it marks ads as loaded, updates the tracker's deadline
     * and passes the stored uid to the listener.
     */
    public final void finished (boolean success)
    {
	if (!success) {
	    NetworkErrorHandler.showNetworkError();
	    return;
	}	

	loaded = true;
	adCache.updateDeadline();

	if (null != madListener)
	    madListener.finishedLoad(AdController.getUid());
    }

    /**
     * running is cleared first, so the timer and form threads stop at their next check. If a
     * destroy listener is set, the app's own destroyApp does the teardown; otherwise this method
     * cleans up and ends the MIDlet itself.
     */
    public static void destroy()
    {
	synchronized (lock) {
	    running = false;
		if (null != destroyListener) {
	        try { 
		    destroyListener.destroyApp (true); 
		} catch (MIDletStateChangeException mscx) { }
	    } else {
		cleanup();
		getMidlet().notifyDestroyed();
	    }
	}
    }	

    /**
     * Flushes tracked stats only if a load succeeded, then closes the store and drops it.
     * Precondition: settings is non-null, which holds from startAds until the first cleanup.
     */
    public static void cleanup ()
    {
	try {
	    synchronized (lock) {
		if (loaded)
		    AdController.adCache.needsFlush();
		running = false;
		settings.close();
		settings = null;
	    }
	} finally {
	}
    }
}
