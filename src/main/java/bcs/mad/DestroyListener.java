package bcs.mad;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The application's own shutdown, run when the ad session ends the application.
 */
public interface DestroyListener
{
    void destroyApp (boolean unconditional)
	throws MIDletStateChangeException;
}
