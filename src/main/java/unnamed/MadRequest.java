/*
 * Base for XML requests: writeHeader opens a mad-req element carrying the request type and fixed
 * client and protocol versions, writeEnd closes it, and a subclass's writeBody supplies content
 * between them. writeAppInfo adds an app element with the application name and, once known, a uid
 * child.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class MadRequest extends XmlWriter
{
	/**
	 * Tag names are kept as bytes in the platform default encoding, the form writeAttribute and
	 * the tag methods take.
	 */
	public static final byte[] requestTag = "mad-req".getBytes();
	public static final byte[] typeTag = "type".getBytes();
	public static final byte[] appTag = "app".getBytes();
	public static final byte[] idTag = "id".getBytes();
	public static final byte[] uidTag = "uid".getBytes();
	public static final byte[] clientVersionTag = "cl-ver".getBytes();
	public static final byte[] protocolVersionTag = "pr-ver".getBytes();
	public abstract void writeBody(OutputStream os) throws IOException;
	public final void writeHeader(OutputStream os, byte[] type) throws IOException
	{
		openTag(os, requestTag);
		writeAttribute(os, typeTag, type);
		writeStringAttribute(os, clientVersionTag, "1.02");
		writeStringAttribute(os, protocolVersionTag, "1.0");
		closeTag(os);
	}
	
	public final void writeEnd(OutputStream os) throws IOException
	{
		endTag(os, requestTag);
	}
	
	public final void writeAppInfo(OutputStream os) throws IOException
	{
		openTag(os, appTag);
		final String appId = AdController.getAppName();
		writeAttribute(os, idTag, appId.getBytes());
		closeTag(os);
		String uid = AdController.getUid();
		if (null != uid)
		{
			writeTextElement(os, uidTag, uid.getBytes());
		}
		
		endTag(os, appTag);
	}
}
