/*
 * Writes the body of a load request: a LOAD header, app info, then a client-capabilities block.
 * The block reports the platform, locale, encoding and profile properties, PNG support, the banner
 * and full-screen sizes for the enabled flags, and the record store's free and total size. It is
 * followed by a mode 0 stats section, and the tags go through the XmlWriter helpers as escaped
 * markup text. It reads the sizes measured by startAds and the open settings store, so it must run
 * after startAds.
 */
package unnamed;

import bcs.mad.Mad;

import java.io.IOException;
import java.io.OutputStream;

public final class DeviceInfoSection
    extends MadRequest
{
    private static final byte[] loadTag = "LOAD".getBytes();
    private static final byte[] clientTag = "client".getBytes();
    private static final byte[] clcapsTag = "clcaps".getBytes();
    private static final byte[] imageSupportTag = "image-support".getBytes();
    private static final byte[] imageTypeTag = "type".getBytes();
    private static final byte[] inlineSupportTag = "inline-support".getBytes();
    private static final byte[] inlineWidthTag = "width".getBytes();
    private static final byte[] inlineHeightTag = "height".getBytes();
    private static final byte[] prerollSupportTag = "preroll-support".getBytes();
    private static final byte[] prerollWidthTag = "width".getBytes();
    private static final byte[] prerollHeightTag = "height".getBytes();
    private static final byte[] uaInfoTag = "uainfo".getBytes();
    private static final byte[] locationTag = "location".getBytes();
    private static final byte[] gpsTag = "gps".getBytes();
    private static final byte[] latTag = "lat".getBytes();
    private static final byte[] lonTag = "lon".getBytes();
    private static final byte[] acodeTag = "acode".getBytes();
    private static final byte[] devTag = "dev".getBytes();
    private static final byte[] locTag = "loc".getBytes();
    private static final byte[] encTag = "enc".getBytes();
    private static final byte[] profTag = "prof".getBytes();
    private static final byte[] storeTag = "store".getBytes();
    private static final byte[] storeFreeTag = "store-free".getBytes();
    private static final byte[] storeSizeTag = "store-sz".getBytes();
    /**
     * The same bit flags that were passed to startAds; they decide which size blocks are sent.
     */
    private int flags;
    
    public DeviceInfoSection (int flags)
    {
	super();
	this.flags = flags;
    }

    public final void writeBody (OutputStream os)
	throws IOException
    {
	writeHeader (os, loadTag);
	writeAppInfo (os);
	// client and clcaps are written as complete start tags and are closed in reverse order at the
	// end, with uainfo and everything after it nested inside them.
	writeElement (os, clientTag);
	writeElement (os, clcapsTag);
	// uainfo is opened without its closing delimiter, so the four attributes below land inside its
	// start tag.
	XmlWriter.openTag (os, uaInfoTag);

 	// Each missing property is sent as the text unknown, so all four attributes are present.
 	String property = System.getProperty ("microedition.platform");
        if (null == property)
            property = "unknown";
        writeStringAttribute (os, devTag, property);

        property = System.getProperty ("microedition.locale");
	if (null == property)
            property = "unknown";
        writeStringAttribute (os, locTag, property);

	property = System.getProperty ("microedition.encoding");
	if (null == property)
	    property = "unknown";
	writeStringAttribute (os, encTag, property);

	property = System.getProperty ("microedition.profiles");
	if (null == property)
	    property = "unknown";
	writeStringAttribute (os, profTag, property);

	XmlWriter.closeTag (os);

 	// The support branch always runs here, because isSupported returns true.
 	if (!AdController.isSupported())
 	    ;
 	else {
	    XmlWriter.openTag (os, imageSupportTag);
	    writeStringAttribute (os, imageTypeTag, 
				  "png");
// "image-support type="png"

	    XmlWriter.closeTag (os);
 	    XmlWriter.endTag (os, imageSupportTag);

 	    // The banner size is the canvas-derived width and the height from InAppWidget.GetHeight,
 	    // both measured at start.
 	    if ((flags & Mad.kFlagShowBanners) != 0) {
		XmlWriter.openTag (os, inlineSupportTag);
		writeIntAttribute (os, inlineWidthTag, 
				   AdController.getScreenWidth());
		writeIntAttribute (os, inlineHeightTag,
				   AdController.getScreenHeight());
// inline-support width="AdController.getScreenWidth()" height="AdController.getScreenHeight()"

		XmlWriter.closeTag (os);
 		XmlWriter.endTag (os, inlineSupportTag);
// /inline-support
 	    }
 	    // The full-screen size is the area measured from the throwaway Form in startAds.
 	    if ((flags & Mad.kFlagShowFullScreen) != 0) {
		XmlWriter.openTag (os, prerollSupportTag);
		writeIntAttribute (os, prerollWidthTag,
				   AdController.getFormWidth());
		writeIntAttribute (os, prerollHeightTag,
				   AdController.getFormHeight());
// preroll-support width="AdController.getFormWidth()" height="AdController.getFormHeight()"
		XmlWriter.closeTag (os);
		XmlWriter.endTag (os, prerollSupportTag);
		// /preroll-support
 	    }

	    // The store sizes are in bytes; both read 0 when the store cannot tell.
	    XmlWriter.openTag (os, storeTag);
	    writeIntAttribute (os, storeFreeTag, 
			      AdController.settings.getSizeAvailable());
	    writeIntAttribute (os, storeSizeTag,
			      AdController.settings.getSize());
	  
	    XmlWriter.closeTag (os);
	    XmlWriter.endTag (os, storeTag);
// store store-free="freememory" store-sz="storesize"/store
 	}
	XmlWriter.endTag (os, uaInfoTag);
	XmlWriter.endTag (os, clcapsTag);
	XmlWriter.endTag (os, clientTag);
	// Mode 0 makes the stats section list every ad id held in settings, not only the tracked ones.
	StatsSection section = new StatsSection (0);
	section.writeWords (os);
	writeEnd (os);
    }
}
