/*
 * Writes ad statistics either as a whole request body or as a section inside another request. Each
 * ad element carries an id and the tracker's event for that id. A words element follows and holds
 * every tracker event, each one followed by a semicolon.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

public final class StatsSection
    extends MadRequest
{
    public static final byte[] statsTag = "stats".getBytes();
    private static final byte[] adTag = "ad".getBytes();
    private static final byte[] adIdTag = "id".getBytes();
    private static final byte[] viewsTag = "views".getBytes();
    private static final byte[] sTag = "s".getBytes();
    private static final byte[] wordsTag = "words".getBytes();
    private static final byte[] stsTag = "STS".getBytes();
    private int mode;
    
    public StatsSection (int mode)
    {
	super();
	this.mode = mode;
    }


    /**
     * Writes one self-closed ad element; because writeStringAttribute skips a null value, an id
     * with no event gets only its id attribute.
     */
    private void writeAd (OutputStream os, String key) 
	throws IOException
    {
	XmlWriter.openTag (os, adTag);
	writeStringAttribute (os, adIdTag, key);
 	writeStringAttribute (os, sTag, AdController.adCache.getEvent (key));
	XmlWriter.selfClose (os);
    }

    private void writeEntries (OutputStream os)
	throws IOException
    {
	String key;
	// mode 0 reports every stored ad id, otherwise the tracked ones
	if (mode == 0) {
	    // Holds the owning object's monitor while enumerating, so code that synchronises on the
	    // same object cannot change the id list mid-write.
	    synchronized (AdController.settings) {
		Enumeration e = AdController.settings.adIds.elements();
		while (e.hasMoreElements()) {
		    key = (String) e.nextElement();
		    writeAd (os, key);
		}
	    }
	} else {
	    synchronized (AdController.adCache) {
		Enumeration e = AdController.adCache.getAdIds();
		while (e.hasMoreElements()) {
		    key = (String) e.nextElement();
		    writeAd (os, key);
		}
	    }
	}
    }

    public final void writeWords (OutputStream os)
	throws IOException
    {
	writeElement (os, statsTag);
	writeEntries (os);
	XmlWriter.endTag (os, statsTag);
	writeElement (os, wordsTag);
	synchronized (AdController.adCache) {
	    Enumeration events = AdController.adCache.events.elements();
	    String event;
	    while (events.hasMoreElements()) {
		event = (String) events.nextElement();
		// Example: events a and b are written as a;b; with a trailing separator.
		os.write (event.getBytes());
		os.write (';');
	    }
	}
	XmlWriter.endTag (os, wordsTag);
    }

    public final void writeBody (OutputStream os)
	throws IOException
    {
	writeHeader (os, stsTag);
 	// App info is added only in mode 1 when the tracker is empty.
 	if (mode == 1 && AdController.adCache.isEmpty()) 
 	    writeAppInfo (os);

	writeWords (os);
	writeEnd (os);
    }

}
