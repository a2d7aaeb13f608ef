/*
 * Keeps ads in a private RMS record store, with record 1 holding an index: two cursors, each ad's
 * record id, name and type, and the settings table. The three Vectors are parallel, with entry i
 * of each describing the same ad, and addAd and removeAd change all three together. open loads the
 * index, saveIndex rewrites it, and nextAd rotates through the ads of one type. Store errors are
 * swallowed, so callers see false, 0 or null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AdRecordStore
{
	public int lastIndex = 0;
	public int lastPrerollIndex = 0;
	private RecordStore store;
	public Vector adIds = new Vector();
	private Vector recordIds = new Vector();
	private Vector adTypes = new Vector();
	public Hashtable settings = new Hashtable();
	
	public AdRecordStore()
	{
		open();
	}
	
	public final void close()
	{
		try
		{
			saveIndex();
			
			store.closeRecordStore();
		}
		catch (Exception e)
		{ }
	}
	
	private final void open()
	{
		// If opening fails even with create, the store is deleted and opened once more; if
		// deletion fails the object is left without a store.
		if (!openOrCreate())
		{
			try
			{
				RecordStore.deleteRecordStore("AdIN");
			}
			catch (Exception e)
			{
				return;
			}
			
			openOrCreate();
		}
		
		loadIndex();
	}
	
	public final synchronized int getSize()
	{
		try
		{
			return store.getSize();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	public final synchronized int getSizeAvailable()
	{
		try
		{
			return store.getSizeAvailable();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	private final boolean openStore(String name, boolean create) throws RecordStoreException
	{
		try
		{
			store = RecordStore.openRecordStore(name, create, RecordStore.AUTHMODE_PRIVATE, false);
			
			if (null == store)
				return false;
				
			// A fresh store gets the index written first, so it takes record 1 and ads follow it.
			if (store.getNumRecords() == 0)
				saveIndex();
			
			return true;
		}
		catch (RecordStoreNotFoundException e)
		{
			return false;
		}
	}
	
	private final boolean openOrCreate()
	{
		try
		{
			if (!openStore("AdIN", false))
			{
				openStore("AdIN", true);
			}
			
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	private final synchronized AdUnit readAd(int recordId)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(recordId));
			
			return AdUnit.readFrom(new DataInputStream(bais));
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Steps forward from the type's cursor with wraparound, checking each entry at most once, and
	 * returns the first ad of that type or null. With types [0,1,0] and lastPrerollIndex 0,
	 * nextAd(0) skips 1, stops at 2 and stores 2.
	 */
	public final synchronized AdUnit nextAd(int type)
	{
		int index = type == 0 ? lastPrerollIndex : lastIndex;
		for (int i = 0; i < recordIds.size(); ++i)
		{
			++index;
			if (index >= recordIds.size())
				index = 0;
			
			if (((Integer) adTypes.elementAt(index)).intValue() == type)
			{
				if (type == 0)
					lastPrerollIndex = index;
				else
					lastIndex = index;
					
				return readAd(((Integer) recordIds.elementAt(index)).intValue());
			}
		}
		
		return null;
	}
	
	public final synchronized void removeAd(String adId)
	{
		try
		{
			int index = -1;
			for (int i = 0; i < adIds.size(); ++i)
			{
				if (((String) adIds.elementAt(i)).equals(adId))
				{
					index = i;
					break;
				}
			}
			
			if (index < 0)
				return;
				
			int recordId = ((Integer) recordIds.elementAt(index)).intValue();
			recordIds.removeElementAt(index);
			adIds.removeElementAt(index);
			adTypes.removeElementAt(index);
			// Cursors at or past the removed entry move back one; a cursor of -1 still works
			// because nextAd increments before reading.
			if (index <= lastPrerollIndex)
				--lastPrerollIndex;
			if (index <= lastIndex)
				--lastIndex;
				
			store.deleteRecord(recordId);
		}
		catch (Exception e)
		{ }
	}
	
	public final synchronized boolean addAd(AdUnit ad)
	{
		try
		{
			// Dropping any ad of the same name first keeps one entry per name.
			removeAd(ad.name);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			ad.writeTo(new DataOutputStream(baos));
			
			byte[] buf = baos.toByteArray();
			
			int recordId = store.addRecord(buf, 0, buf.length);
			
			recordIds.addElement(new Integer(recordId));
			
			adIds.addElement(ad.name);
			
			adTypes.addElement(new Integer(ad.kind));
			
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public final synchronized void saveIndex()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			DataOutputStream dos = new DataOutputStream(baos);
			
			// Layout: two cursors and the ad count as shorts, then per ad an int record id, a UTF
			// name and one type byte, then the settings count as one byte and UTF key/value pairs;
			// loadIndex reads back in this order.
			dos.writeShort(lastPrerollIndex);
			dos.writeShort(lastIndex);
			dos.writeShort(recordIds.size());
			
			for (int ii = 0; ii < recordIds.size(); ++ii)
			{
				dos.writeInt(((Integer) recordIds.elementAt(ii)).intValue());
				dos.writeUTF((String) adIds.elementAt(ii));
				dos.writeByte(((Integer) adTypes.elementAt(ii)).intValue());
			}
			
			dos.writeByte(settings.size());
			
			Enumeration keys = settings.keys();
			Enumeration values = settings.elements();
			
			while (keys.hasMoreElements())
			{
				dos.writeUTF((String) keys.nextElement());
				dos.writeUTF((String) values.nextElement());
			}
			
			byte[] buf = baos.toByteArray();
			
			if (store.getNumRecords() > 0)
			{
				store.setRecord(1, buf, 0, buf.length);
			}
			else
			{
				store.addRecord(buf, 0, buf.length);
			}
		}
		catch (Exception e)
		{ }
	}
	
	private final void loadIndex()
	{
		try
		{
			if (store.getNumRecords() == 0)
				return;
			
			ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
			
			DataInputStream dis = new DataInputStream(bais);
			
			lastPrerollIndex = dis.readShort();
			lastIndex = dis.readShort();
			
			int numAdIds = dis.readShort();
			// Every record but the index should be one ad; on a mismatch the store is deleted and
			// open rebuilds and reloads it empty.
			if (numAdIds != store.getNumRecords() - 1)
			{
				store.closeRecordStore();
				
				RecordStore.deleteRecordStore("AdIN");
				
				open();
				return;
			}
			
			recordIds.ensureCapacity(numAdIds);
			
			for (short ii = 0; ii < numAdIds; ++ii)
			{
				recordIds.addElement(new Integer(dis.readInt()));
				adIds.addElement(dis.readUTF());
				adTypes.addElement(new Integer(dis.readByte()));
			}
			
			int numSettings = dis.readByte();
			for (short ii = 0; ii < numSettings; ++ii)
			{
				String key = dis.readUTF();
				String value = dis.readUTF();
				
				settings.put(key, value);
			}
		}
		catch (Exception e)
		{ }
	}
	
	public final synchronized void putSetting(String key, String value)
	{
		// A null value removes the key, since Hashtable rejects null values.
		if (null == value)
		{
			settings.remove(key);
		}
		else
		{
			settings.put(key, value);
		}
	}
	
	public final synchronized String getSetting(String key)
	{
		return (String) settings.get(key);
	}
}
