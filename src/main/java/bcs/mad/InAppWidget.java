package bcs.mad;

/**
 * The in-application banner.
 */
public class InAppWidget
{
    /**
     * Banner height in pixels.
     */
    private static final int HEIGHT = 30;

    public static int GetHeight()
    {
	return HEIGHT;
    }
}
