package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Asks the user for the value of a field item, with the item's prompt, stored value and input
 * constraint. OK stores the value and reports success; Cancel reports failure.
 */
public final class AdItemFetchTask
    implements CommandListener
{
    private static final int MAX_SIZE = 64;
    private static final Command okCommand = new Command ("OK", Command.OK, 1);
    private static final Command cancelCommand = new Command ("Cancel", Command.CANCEL, 1);
    private AdItem item;
    private LoadListener listener;
    private TextBox box;

    public AdItemFetchTask (AdItem item, LoadListener listener)
    {
	this.item = item;
	this.listener = listener;
    }

    public final void fetch()
    {
	box = new TextBox (item.getPrompt(), item.getStoredValue(), MAX_SIZE,
			   item.getPromptFlag());
	box.addCommand (okCommand);
	box.addCommand (cancelCommand);
	box.setCommandListener (this);
	AdController.showDisplayable (box);
    }

    public final void commandAction (Command command, Displayable displayable)
    {
	boolean success = command == okCommand;
	if (success)
	    item.setStoredValue (box.getString());
	listener.finished (success);
    }
}
