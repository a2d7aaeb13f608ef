/*
 * Collects ad events for upload: per-ad strings of comma-separated codes such as "v,c" for a view
 * then a click, and a list of "+id"/"-id" entries. isDue sends once the timer deadline passes,
 * while needsFlush sends at most once until reset. A send parks the deadline at Long.MAX_VALUE
 * until finished, which clears everything on success and restarts the timer. An interval of 0
 * disables timed sends.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class AdTracker implements LoadListener
{
	public Hashtable eventsById = new Hashtable();
	public Vector events = new Vector();
	private long deadline;
	public int intervalMillis;
	private boolean flushed;
	
	public final void reset()
	{
		flushed = false;
		deadline = Long.MAX_VALUE;
		intervalMillis = 60000;
	}
	
	public final synchronized void logAdd(String adId)
	{
		// A char plus a String concatenates, giving e.g. "+A1".
		events.addElement('+' + adId);
	}
	
	public final synchronized void logRemove(String adId)
	{
		events.addElement('-' + adId);
	}
	
	private synchronized void recordEvent(AdUnit ad, String event)
	{
		String list = (String) eventsById.get(ad.name);
		if (null == list)
			list = event;
		else
			list = list + ',' + event;
		
		eventsById.put(ad.name, list);
	}
	
	public final synchronized String getEvent(String adId)
	{
		return (String) eventsById.get(adId);
	}
	
	public final Enumeration getAdIds()
	{
		return eventsById.keys();
	}
	
	private synchronized void clearAll()
	{
		eventsById.clear();
		events.removeAllElements();
	}
	
	public final void recordView(AdUnit ad)
	{
		recordEvent(ad, "v");
	}
	
	public final void recordClick(AdUnit ad)
	{
		recordEvent(ad, "c");
	}
	
	public final void addEvent(AdUnit ad, String event)
	{
		recordEvent(ad, event);
	}
	
	public final boolean shouldFlush()
	{
		// While other requests run this reports true without sending, and the events stay queued.
		if (AdController.adLoader.activeRequests > 0)
		{
			return true;
		}
		
		if (!AdController.loaded)
			return false;
		
		boolean result = AdController.adLoader.sendEvents(this);
		
		deadline = Long.MAX_VALUE;
		
		return result;
	}
	
	public final void setIntervalSeconds(int seconds)
	{
		intervalMillis = 1000 * seconds;
		updateDeadline();
	}
	
	public final boolean isEmpty()
	{
		return eventsById.isEmpty();
	}
	
	public final boolean isDue()
	{
		if (0 == intervalMillis)
			return false;
		
		if (eventsById.isEmpty() && events.isEmpty())
		{
			return false;
		}
		
		long now = System.currentTimeMillis();
		if (now >= deadline)
		{
			return shouldFlush();
		}
		
		return false;
	}
	
	public final boolean needsFlush()
	{
		if (eventsById.isEmpty() && events.isEmpty())
			return false;
			
		if (!flushed)
		{
			boolean result = shouldFlush();
			flushed = true;
			return result;
		}
		
		return false;
	}
	
	public final void updateDeadline()
	{
		// E.g. setIntervalSeconds(30) sets 30000 ms, so the next timed send is due 30 seconds from
		// now.
		deadline = (0 == intervalMillis) ? Long.MAX_VALUE : System.currentTimeMillis() + intervalMillis;
	}
	
	public final synchronized void finished(boolean success)
	{
		if (success)
		{
			clearAll();
		}
		
		updateDeadline();
	}
}
