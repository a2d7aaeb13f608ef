/*
 * Byte-level helpers that emit tag-shaped text. A caller opens an element with openTag, writes
 * attributes, then finishes it with closeTag, selfClose or writeElement. Callers must balance
 * every opened element with endTag themselves, since nothing here tracks nesting. Attribute values
 * and text are written unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class XmlWriter
{
    /**
     * The delimiters are the entity forms &lt; and &gt;, so the output is escaped markup text.
     */
    public static final byte[] openTagStart = "&lt;".getBytes();
    public static final byte[] tagEnd = "&gt;".getBytes();
    public static final byte[] endTagStart = "&lt;/".getBytes();

    public static void openTag (OutputStream os, byte[] name)
	throws IOException
    {
	os.write (openTagStart);
	os.write (name);
    }

    public static void closeTag (OutputStream os)
	throws IOException
    {
	os.write (tagEnd);
    }

    public static void selfClose (OutputStream os)
	throws IOException
    {
	os.write ('/');
	os.write (tagEnd);
    }

    /**
     * Writes a complete start tag with no attributes; for example, the name client gives
     * &lt;client&gt;.
     */
    public final void writeElement (OutputStream os, byte[] name) 
	throws IOException
    {
	openTag (os, name);
	os.write (tagEnd);
    }

    /**
     * Example: the name width with the value 226 gives width="226" preceded by a space.
     */
    public static void writeAttribute (OutputStream os, byte[] name, byte[] value)
	throws IOException
    {
	os.write (' ');
	os.write (name);
	os.write ("=\"".getBytes());
	os.write (value);
	os.write ('"');
    }

    public final void writeIntAttribute (OutputStream os, byte[] name, int value)
	throws IOException
    {
	writeAttribute (os, name, Integer.toString (value).getBytes());
    }

    /**
     * A null value writes nothing at all, not even the name; getBytes uses the platform default
     * encoding.
     */
    public final void writeStringAttribute (OutputStream os, byte[] name, String value)
	throws IOException
    {
	if (null != value)
	    writeAttribute (os, name, value.getBytes());
    }

    public static void endTag (OutputStream os, byte[] name)
	throws IOException
    {
	os.write (endTagStart);
	os.write (name);
	os.write (tagEnd);
    }

    /**
     * Text is written unchanged between the start and end tags.
     */
    public final void writeTextElement (OutputStream os, byte[] name, 
				     byte[] text)
	throws IOException
    {
	writeElement (os, name);
	os.write (text);
	endTag (os, name);
    }
}
