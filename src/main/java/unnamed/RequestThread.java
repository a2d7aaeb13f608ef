/*
 * Runs one request job on a low-priority thread: mode 0 sends a MadRequest through the loader,
 * mode 1 loads a named resource into a payload, each after an optional delay. Each constructor
 * counts the request at once with beginRequest, and the count is released in run's finally or when
 * start fails, so activeRequests covers jobs both waiting and running. The listener then learns
 * the outcome.
 */
package unnamed;

public final class RequestThread extends Thread
{
	private AdLoader loader;
	private MadRequest request;
	private LoadListener listener;
	private int delayMillis;
	private String resourceName;
	private RequestPayload payload;
	private int mode;
	
	public RequestThread (AdLoader loader, MadRequest request, LoadListener listener, int delayMillis)
	{
		this.request = request;
		this.listener = listener;
		this.mode = 0;
		this.delayMillis = delayMillis;
		this.loader = loader;
		this.loader.beginRequest();
		setPriority(Thread.MIN_PRIORITY);
	}
	
	public RequestThread(AdLoader loader, String resourceName, RequestPayload payload, LoadListener listener, int delayMillis)
	{
		this.resourceName = resourceName;
		this.listener = listener;
		this.mode = 1;
		this.payload = payload;
		this.delayMillis = delayMillis;
		this.loader = loader;
		this.loader.beginRequest();
		setPriority(Thread.MIN_PRIORITY);
	}
	
	public final void start()
	{
		try
		{
			super.start();
		}
		catch (Exception ex)
		{
			// If the thread cannot start, the count taken by the constructor is released and the
			// listener told of failure.
			loader.endRequest();
			if (null != listener)
			{
				listener.finished(false);
			}
		}
	}
	
	public final void run()
	{
		boolean success = true;
		
		try
		{
			// An interrupted sleep is caught below and reports failure.
			if (delayMillis > 0)
			{
				sleep(delayMillis);
			}
			if (mode == 0)
			{
				if (!loader.sendRequest(request))
					success = false;
			}
			else
			{
				if (!AdLoader.loadResource(resourceName, payload))
					success = false;
			}
		}
		catch(SecurityException ex)
		{
			success = false;
		}
		catch (Exception ex)
		{
			success = false;
		}
		finally
		{
			this.loader.endRequest();
		}
		
		// Callbacks run under AdController.lock; finishedNetwork fires only when no requests
		// remain and no ads wait in the queue for their image.
		synchronized(AdController.lock)
		{
			if (null != listener)
			{
				listener.finished(success);
			}
			
			if (this.loader.activeRequests == 0 && AdController.getAdQueue().items.isEmpty())
			{
				if (AdController.madListener != null)
					AdController.madListener.finishedNetwork();
			}
		}
	}
}
