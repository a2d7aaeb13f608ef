package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The network side of the ad session. Each request or resource load runs on its own
 * RequestThread and is counted in activeRequests while it runs.
 */
public final class AdLoader
    implements LoadListener
{
    public int activeRequests = 0;
    private LoadListener loadListener;

    public final synchronized void beginRequest()
    {
	++activeRequests;
    }

    public final synchronized void endRequest()
    {
	--activeRequests;
    }

    /**
     * Sends the LOAD request. The listener is told how it ended, and then whoever waits on this
     * loader's monitor is woken.
     */
    public final void loadAds (int flags, LoadListener listener)
    {
	loadListener = listener;
	new RequestThread (this, new DeviceInfoSection (flags), this, 0).start();
    }

    public final void finished (boolean success)
    {
	try {
	    loadListener.finished (success);
	} finally {
	    synchronized (this) {
		notifyAll();
	    }
	}
    }

    public final void fetchImage (String url, RequestPayload payload,
				  LoadListener listener)
    {
	requestUrl (url, payload, listener);
    }

    public final void requestUrl (String url, RequestPayload payload,
				  LoadListener listener)
    {
	new RequestThread (this, url, payload, listener, 0).start();
    }

    /**
     * Sends the recorded statistics; the tracker clears them once they were sent.
     */
    public final boolean sendEvents (AdTracker tracker)
    {
	new RequestThread (this, new StatsSection (1), tracker, 0).start();
	return true;
    }

    /**
     * POSTs the request's body to the ad server and hands the reply to AdXmlHandler.
     */
    public final boolean sendRequest (MadRequest request)
	throws IOException
    {
	HttpConnection connection = 
	    (HttpConnection) Connector.open (AdController.getAdUrl());
	try {
	    connection.setRequestMethod (HttpConnection.POST);
	    OutputStream os = connection.openOutputStream();
	    request.writeBody (os);
	    os.close();
	    if (connection.getResponseCode() != HttpConnection.HTTP_OK)
		return false;
	    InputStream is = connection.openInputStream();
	    try {
		AdXmlHandler.parse (is, null);
	    } finally {
		is.close();
	    }
	    return true;
	} finally {
	    connection.close();
	}
    }

    /**
     * GETs url and hands its body, if any payload takes it, to the payload.
     */
    public static boolean loadResource (String url, RequestPayload payload)
	throws IOException
    {
	HttpConnection connection = (HttpConnection) Connector.open (url);
	try {
	    if (connection.getResponseCode() != HttpConnection.HTTP_OK)
		return false;
	    if (null != payload) {
		InputStream is = connection.openInputStream();
		try {
		    payload.load (is, connection.getLength());
		} finally {
		    is.close();
		}
	    }
	    return true;
	} finally {
	    connection.close();
	}
    }
}
