package unnamed;

public class SoccerGoalSign
// The goal sign shows itself at the center of the screen after a goal and hides
// again once its show timer runs out.
extends AnimatedObject
{
    static int WIDTH = 100;
    static int HEIGHT = 30;

    static int FRAME_SEQUENCE[] =
    {
        0,0,0,0,0,1,1,1,1,1,2,2,2,2,2,2
    };

    boolean hasToShow = false;

    static int INITIAL_SHOW_TIMER = 100;
    int currentShowTimer = INITIAL_SHOW_TIMER;

    public SoccerGoalSign(int initialX, int initialY)
    throws Exception
    {
        super(initialX,initialY, MSCanvas.myGoalSignPic, WIDTH, HEIGHT, FRAME_SEQUENCE);
        // Reference pixel (50,22), 7 pixels below the middle.
        defineReferencePixel(WIDTH/2, (HEIGHT/2) + 7);
        setRefPixelPosition(initialX, initialY);
        setVisible(false);
        System.out.println("Soccer Goal Sign loaded ok");
    }

   public void advance()
{
        if (hasToShow == true)
        {
            if (isShowing() != true)
            {
                showGoalSign();
            }
        }
        if (isShowing() == true)
        {
            // The first decrement happens on the same call that shows the sign. From 100 it hides
            // on the 101st call, once the count passes below 0.
            if (--currentShowTimer < 0)
            {
                removeGoalSign();
            }
        }
//    after managing all the show problems, it has to advance like a normal animated object.
        nextFrame();
}
    /**
     * The sign is centered on the screen each time it is shown, not at construction.
     */
    public void showGoalSign()
{
        setRefPixelPosition(MSLayerManager.getXCenterOfScreen(),
        MSLayerManager.getYCenterOfScreen());
        setVisible(true);
        System.out.println("starting goal");
}
    public void removeGoalSign()
{
        setVisible(false);
        hasToShow = false;
        currentShowTimer = INITIAL_SHOW_TIMER;
        System.out.println("removing goal");
}

    public boolean isShowing()
{
        return (isVisible());
}
    /**
     * Only sets the flag; the sign appears on the next advance. A goal while it shows does not
     * restart the timer.
     */
    public void goal()
{
        hasToShow = true;
}
}
