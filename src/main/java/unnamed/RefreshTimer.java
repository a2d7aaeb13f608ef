/*
 * Thread that rotates and redraws a widget's banner after the current ad's duration, or after 20
 * seconds when no ad is current. It stops when cancelled, when interrupted, or when ads stop
 * running.
 */
package unnamed;

import bcs.mad.InAppWidget;

public final class RefreshTimer
    extends Thread
{
    public InAppWidget widget;
    public boolean running;

    public RefreshTimer (InAppWidget widget)
    {
	this.running = true;
	this.widget = widget;
    }

    public final void cancel()
    {
	synchronized (AdController.lock) {
	    running = false;
	}
    }

    private int getRefreshInterval()
    {
	if (null != widget.currentAd)
	    return widget.currentAd.duration * 1000;
	return 20000;
    }

    public final void run()
    {
	while (running) {
	    try {
		Thread.sleep (getRefreshInterval());
	    } catch (InterruptedException ie) {
		return;
	    }
	    // Rechecks under the shared lock, so a cancel or shutdown during the sleep stops the
	    // rotation before the widget is touched.
	    synchronized (AdController.lock) {
		if (!running || !AdController.isRunning())
		    return;
		widget.rotateAd();
		widget.redraw();
	    }
	}
    }
}
