/*
 * Turns an XML reply into ads with SAX: each ad element becomes an AdUnit, its ct children become
 * AdItems with link and text, del removes a stored ad by id, and uid sets the client id. State
 * carries across callbacks in currentAd, currentItem and hasImage, so one ad and one item are
 * built at a time. Any parse or number error is swallowed in parseStream, ending the parse while
 * ads already queued stay queued.
 */
package unnamed;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

public final class AdXmlHandler extends DefaultHandler {
	
	private AdUnit		currentAd = null;
	private AdItem		currentItem = null;
	private StringBuffer	textBuffer = new StringBuffer ();
	private boolean		hasImage = false;
	
	public final void startElement (String uri, String localName, String name, Attributes atts) throws SAXException{
		
		if (0 == name.compareTo ("ad")) {
			String value = atts.getValue ("id");
			// fails on a missing id
			value.length ();
			currentAd = new AdUnit (value);
			value = atts.getValue ("displaytime");
			
			// A displaytime that is not a number throws and ends the parse.
			if (null != value)
				currentAd.duration = Integer.valueOf (value);
			
			value = atts.getValue ("type");
			// Only type "preroll" sets kind 1; other values keep AdUnit's default.
			if (null != value && 0 == value.compareTo ("preroll"))
				currentAd.kind = 1;
			
		}else if (0 == name.compareTo ("del")) {
			String id = atts.getValue ("id");
			String type = atts.getValue ("type");
			if (null != type && 0 == type.compareTo ("preroll"));
			
			// A del acts even outside an ad element.
			AdController.settings.removeAd(id);
		}
		if (currentAd != null) {
			if ( 0 == name.compareTo ("image") ) {
				currentAd.imageUrl = atts.getValue ("src");
				// An image marks the ad so it is queued for its image fetch when it ends; the
				// return skips the ct and a checks.
				hasImage = true;
				return;
			}
			if (null != currentAd && 0 == name.compareTo ("ct")){
				// An unknown or absent type becomes 3 ("text") and an unknown field 0 ("any");
				// both are array indexes because the code arrays are null.
				currentItem = new AdItem (
							  currentAd,
							  atts.getValue ("id"),
							  (byte) readEnumAttribute (atts, "type", AdItem.ACTION_TYPES, AdItem.ACTION_CODES, 3));
				currentItem.field = (byte) readEnumAttribute (atts, "field", AdItem.FIELD_TYPES, AdItem.FIELD_TYPE_CODES, 0);
				
			}else if (0 == name.compareTo ("a")) {
				currentItem.url = atts.getValue ("href");
			}
		}
	}
	
	/**
	 * Returns the position of the attribute's value in values, mapped through valueCodes when
	 * given, else defVal; e.g. type="call" gives 1, "fax" gives the default.
	 */
	private static int readEnumAttribute (Attributes atts, String name, String[] values, int[] valueCodes, int defVal) {
		String value = atts.getValue (name);
		if (null == value) {
			return defVal;
		}
		for (int i = 0; i < values.length; i++) {
			if (value.equals (values[ i ])) {
				return null != valueCodes ? valueCodes[ i ] : i;
			}
		}
		return defVal;
	}
	
	/**
	 * Text may arrive in several chunks; it is collected until the next end tag.
	 */
	public final void characters (char ch[], int start, int length) throws SAXException {
		textBuffer.append (ch, start, length);
	}
	
	public final void endElement (String uri, String localName, String name) throws SAXException {
		// Only ads that had an image are queued; the queue fetches the image, then stores the ad.
		if (0 == name.compareTo ("ad") && currentAd != null) {
			if (hasImage) {
				AdController.getAdQueue ().enqueue (currentAd);
				hasImage = false;
			}
			currentAd = null;
		}else if (0 == name.compareTo ("uid")) {
			AdController.setUid (textBuffer.toString ().trim ());
			
		}else if (null != currentItem && 0 == name.compareTo ("a")) {
			currentItem.linkText = textBuffer.toString ().trim ();
			
		}else if (null != currentItem && 0 == name.compareTo ("ct")) {
			currentAd.addItem (currentItem);
			currentItem = null;
			
		}else if (null != currentItem && 0 == name.compareTo ("label")) {
			currentItem.label = textBuffer.toString ().trim ();
			
		}else if (null != currentItem && 0 == name.compareTo ("prompt")) {
			currentItem.prompt = textBuffer.toString ().trim ();
		}
		
		// Clearing at every end tag means a text element reads only what came since the previous
		// end tag, trimmed, e.g. "<label> Name </label>" gives "Name".
		textBuffer.setLength (0);
	}
	
	public final void endDocument() throws SAXException {
	}
	
	public final void startDocument() throws SAXException {}
	
	
	public static void parse (InputStream is, String charset) {
		AdXmlHandler handler = new AdXmlHandler ();
		handler.parseStream (is, charset);
	}
	
	private void parseStream(InputStream is, String charset	)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			
			SAXParser parser = factory.newSAXParser();
			
			InputSource source = new InputSource(is);
			
			if (null != charset)
				source.setEncoding (charset);
				
			parser.parse(source, this);
			
		} // end try
		catch(Exception e)
		{
		} // end catch
	} // end method parseStream
} // end class AdXmlHandler
