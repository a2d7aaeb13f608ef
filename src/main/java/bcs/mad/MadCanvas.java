package bcs.mad;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas of the ad session; its size is the area the ads may take.
 */
public class MadCanvas
    extends Canvas
{
    public MadCanvas (boolean fullScreen)
    {
	setFullScreenMode (fullScreen);
    }

    protected void paint (Graphics g)
    {
    }
}
