/*
 * Shows each item of one ad as a row of label plus link text with a Continue command, and records
 * a click for the ad when shown. Choosing a row runs that item; when it finishes, a success is
 * logged against the item id and the outer listener is told true either way, as Continue also
 * does.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

public final class AdListScreen extends List implements CommandListener, LoadListener
{
	public AdUnit ad;
	public Command continueCommand;
	public LoadListener listener;
	public AdItem selectedItem;
	
	public final void finished(boolean success)
	{
		if (success)
			AdController.adCache.addEvent(ad, selectedItem.itemId);
		
		listener.finished(true);
	}
	
	public AdListScreen(AdUnit ad, LoadListener listener)
	{
		super("Contoso Advertisement", List.IMPLICIT);
		this.ad = ad;
		this.listener = listener;
		setFitPolicy(List.TEXT_WRAP_ON);
	}
	
	private void appendItem(AdItem item)
	{
		append(item.label + item.linkText, null);
	}
	
	public final void show()
	{
		for (java.util.Enumeration e = ad.elements(); e != null && e.hasMoreElements();)
		{
			appendItem((AdItem) e.nextElement());
		}
		
		continueCommand = new Command("Continue", Command.CANCEL, 1);
		addCommand(continueCommand);
		setCommandListener(this);
		
		AdController.showDisplayable(this);
		
		AdController.adCache.recordClick(ad);
	}
	
	public final void commandAction(Command cmd, javax.microedition.lcdui.Displayable d)
	{
		if (cmd == continueCommand)
		{
			listener.finished(true);
		}
		else if (cmd == List.SELECT_COMMAND)
		{
			java.util.Enumeration enumItems = ad.elements();
			// Rows were appended in enumeration order, so stepping getSelectedIndex elements
			// through a fresh enumeration reaches the chosen item.
			for (int ii = 0; ii < getSelectedIndex(); ++ii)
			{
				enumItems.nextElement();
			}
			
			selectedItem = (AdItem) enumItems.nextElement();
			
			selectedItem.activate(this);
		}
	}
}
