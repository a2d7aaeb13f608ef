/*
 * Holds one action entry of an ad and carries it out: a form field whose stored answer is sent on,
 * a call or web address handed to the platform, or plain text. activate chooses the path by type.
 * For a field it passes itself to AdDisplayer and waits for finished, which on success requests
 * buildUrl's address and then passes the outcome to the saved listener. Field answers persist in
 * settings under label plus field, and read takes its values in the order write puts them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.TextField;

public final class AdItem implements LoadListener
{
	/**
	 * Position in this array is the type byte, e.g. "web" is 2; because ACTION_CODES is null, the
	 * parser uses the index itself.
	 */
	public static final String[] ACTION_TYPES = { "field", "call", "web", "text" };
	public static final int[] ACTION_CODES = null;
	
	/**
	 * PROMPTS, PROMPT_FLAGS and FIELD_TYPES line up by index with field, so "myph" is 1, asks for
	 * the user's own number and uses a phone-number text field.
	 */
	private static final String[] PROMPTS = { "Field: ", "Enter your phone number: ", "Enter phone number: ", "Enter email address: ", "Enter number: ", "Enter name: "
	};
	private static final int[] PROMPT_FLAGS ={ TextField.ANY, TextField.PHONENUMBER, TextField.PHONENUMBER, TextField.EMAILADDR, TextField.NUMERIC, TextField.NON_PREDICTIVE
	};
	
	public static final String[] FIELD_TYPES = { "any", "myph", "anyph", "email", "numeric", "name" };
	public static final int[] FIELD_TYPE_CODES = null;
	
	public byte type;
	public byte field;
	public String url = "";
	public String linkText = "";
	public String itemId = "-1";
	public String label = "";
	public String prompt = "";
	public AdUnit ad;
	private LoadListener listener;
	
	public final void finished(boolean success)
	{
		if (success)
		{
			AdController.adLoader.requestUrl(buildUrl(), null, null);
		}
		
		if (null != listener)
		{
			listener.finished(success);
		}
	}
	
	public AdItem(AdUnit ad, String itemId, byte type)
	{
		this.ad = ad;
		this.type = type;
		this.itemId = itemId;
		this.field = 0;
	}
	
	public final int getPromptFlag()
	{
		return PROMPT_FLAGS[field];
	}
	
	/**
	 * The key joins label and field, e.g. label "Name" and field 5 give "Name5"; a missing setting
	 * reads as "".
	 */
	public final String getStoredValue()
	{
		String value = AdController.settings.getSetting(label + field);
		
		if (value == null)
			return "";
			
		return value;
	}
	
	public final void setStoredValue(String value)
	{
		AdController.settings.putSetting(label + field, value);
	}
	
	private static String appendParam(String url, String paramName, String paramValue)
	{
		StringBuffer buf = new StringBuffer(url);
		
		if (0 <= url.indexOf('?'))
			buf.append('&');
		else
			buf.append('?');
			
		buf.append(paramName);
		buf.append("=");
		buf.append(encode(paramValue));
		
		return buf.toString();
	}
	
	/**
	 * Percent-encodes the UTF-8 bytes of value, all but letters, digits and "-_.~", e.g. "Kim Lee"
	 * gives "Kim%20Lee".
	 */
	private static String encode(String value)
	{
		byte[] bytes;
		try
		{
			bytes = value.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			bytes = value.getBytes();
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0)
			{
				buf.append((char) b);
			}
			else
			{
				buf.append('%');
				buf.append("0123456789ABCDEF".charAt(b >> 4));
				buf.append("0123456789ABCDEF".charAt(b & 15));
			}
		}
		return buf.toString();
	}
	
	/**
	 * Only a field item (type 0) sends its stored answer as s; every item adds the ad name, e.g.
	 * url "go", answer "5" and ad "A1" give "go?s=5&ad=A1".
	 */
	private String buildUrl()
	{
		String targetUrl;
		if (0 == type)
		{
			// a[type=field].
			targetUrl = appendParam(url, "s", getStoredValue());
		}
		else
		{
			targetUrl = url;
		}
		
		targetUrl = appendParam(targetUrl, "ad", ad.name);
		
		return targetUrl;
	}
	
	/**
	 * An explicit prompt wins; otherwise a field item falls back to the default text for its
	 * field, and other types get "".
	 */
	public final String getPrompt()
	{
		if (prompt.length() > 0)
			return prompt;
		else if (type == 0)
			return PROMPTS[field];
			
		return "";
	}
	
	public final void activate(LoadListener listener)
	{
		boolean success = true;
		
		switch (type)
		{
			case 0:
				// Kept so finished can report the outcome once the field has been shown and
				// answered.
				this.listener = listener;
				
				AdDisplayer.showItem(this, this);
				return;
				
			case 1:
			case 2:
				// Call and web items both open url through the platform; any exception there
				// reports failure.
				try
				{
					AdController.getMidlet().platformRequest(url);
				}
				catch (Exception e)
				{
					success = false;
				}
				break;
				
			case 3:
				// Text items return without calling the listener.
				return;
		}
		
		if (null != listener)
			listener.finished(success);
	}
	
	public final void write(DataOutputStream dos) throws IOException
	{
		dos.writeUTF(itemId);
		dos.write(type);
		dos.write(field);
		AdController.writeString(dos, url);
		AdController.writeString(dos, linkText);
		AdController.writeString(dos, prompt);
		AdController.writeString(dos, label);
	}
	
	/**
	 * Type and field each come from a single byte.
	 */
	public static AdItem read(AdUnit ad, DataInputStream dis) throws IOException
	{
		String id = dis.readUTF();
		
		AdItem item = new AdItem(ad, id, dis.readByte());
		
		item.field = dis.readByte();
		
		item.url = dis.readUTF();
		
		item.linkText = dis.readUTF();
		
		item.prompt = dis.readUTF();
		
		item.label = dis.readUTF();
		
		return item;
	}
}
