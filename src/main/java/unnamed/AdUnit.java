/*
 * Loads an ad image from a stream, draws it into a Form or a Graphics area, and serialises the
 * unit together with its items. readFrom must read the fields in the same order that writeTo
 * writes them: name, duration, image length and bytes, a kind byte, an item-count byte, then each
 * item.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;

/**
 * One ad: its image and the URL it is fetched from, display duration, kind, and list of items. It
 * round-trips through writeTo and readFrom.
 */
public final class AdUnit
{
    private Vector items = new Vector();
    /**
     * Starts out empty, so writeTo can write a zero length before any image has loaded.
     */
    private byte[] imageData = new byte[0];
    public Image image;
    public String imageUrl;
    public String name = "";
    /**
     * Seconds; RefreshTimer multiplies it by 1000 to get its sleep time.
     */
    public int duration = 20;
    public int kind = 0;

    public AdUnit (String name)
    {
	this.name = name;
    }

    public final void addItem (AdItem item)
    {
	items.addElement (item);
    }

    public final Enumeration elements()
    {
	return items.elements();
    }

    public final void appendTo (Form form, boolean spacerAbove)
    {
	if (spacerAbove) {
	    form.append (new Spacer (form.getWidth(), 
				     Font.getDefaultFont().getHeight()));
	}
	ImageItem item = new ImageItem (null, image, 
					Item.LAYOUT_2 |
					Item.LAYOUT_NEWLINE_BEFORE |
					Item.LAYOUT_CENTER, 
					null);
	form.append (item);
    }
    
    /**
     * Skips drawing when the box lies outside the clip, narrows the clip to the box so the centred
     * image cannot spill over, and then restores the caller's clip.
     */
    public final void drawTo (Graphics g, int x, int y, int width, int height)
    {
	if (!AdController.intersectsClip (g, x, y, width, height)) return;

	int oldX = g.getClipX(), oldY = g.getClipY(), oldHeight =
	    g.getClipHeight(), oldWidth = g.getClipWidth();
	g.clipRect (x, y, width, height);

	int middleX = x + width / 2;
 	int middleY = y + height / 2 ;

 	g.drawImage (image, middleX, middleY, Graphics.HCENTER | Graphics.VCENTER);

	g.setClip (oldX, oldY, oldWidth, oldHeight);
    }

    /**
     * Copies in 1 KB chunks until end of stream and returns the total number of bytes copied.
     */
    private static final long copyStream (DataOutputStream dos, 
					  DataInputStream dis)
	throws IOException
    {
	int amount;
	long totalRead = 0;
	byte[] buffer = new byte[1024];
	while (-1 != (amount = dis.read (buffer))) {
	    dos.write (buffer, 0, amount);
	    totalRead += amount;
	}
	return totalRead;
    }

    /**
     * A positive size is taken as the exact length, and reads repeat until the buffer is full;
     * sizes above 50000 are refused. A size of zero or less reads to end of stream with no limit.
     * Returns false on any exception or when the platform cannot decode the bytes as an image.
     */
    public final synchronized boolean loadImage (InputStream in, long size)
    {
 	try {
	    int sz = (int) size;
	    if (size > 0) {
		if (size > 50000) return false;
		imageData = new byte[sz];
		int offset = 0;
		while ((offset += in.read (imageData, offset, sz - offset)) < sz);
	    } else {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream (out);
		DataInputStream dis = new DataInputStream (in);
		copyStream (dos, dis);
		imageData = out.toByteArray();
	    }
	    try {
		image = Image.createImage (imageData, 0, imageData.length);
	    } catch (IllegalArgumentException iae) {
		return false;
	    }
 	} catch (Exception ex) {
	    return false;
 	}
 	return true;
    }
    
    public final void writeTo (DataOutputStream stream)
	throws IOException
    {
	AdController.writeString (stream, name);
	stream.writeInt (duration);
	stream.writeInt (imageData.length);
	stream.write (imageData);
	// kind and the item count are written as single bytes, so only their low 8 bits survive; for
	// example, 300 items would read back as 44.
	stream.write (kind);
	stream.write (items.size());
	Enumeration e = this.elements();
	AdItem item;
	while (e != null && e.hasMoreElements()) {
	    item = (AdItem) e.nextElement();
	    item.write (stream);
	}
    }
    
    public static AdUnit readFrom (DataInputStream stream)
	throws IOException
    {
	String name = stream.readUTF();
	AdUnit unit = new AdUnit (name);
	unit.duration = stream.readInt();
	int length = stream.readInt();
	byte[] bytes = new byte[length];
	stream.read (bytes);
	// A zero length leaves image null.
	if (bytes.length > 0)
	    unit.image = Image.createImage (bytes, 0, bytes.length);
	unit.kind = stream.read();
	int items = stream.read();
	for (int c = 0; c < items; c++) {
	    unit.addItem (AdItem.read (unit, stream));
	}
	return unit;
    }
}
